/**
 * Unchecked exception that carries a message and an integer code from the constants below.
 * toString returns only the message, without the class name, and getKood lets a catcher choose its
 * reaction by code.
 */
public class TeisendusException extends RuntimeException {

    /**
     * The constructor takes any int as kood and does not check it against these values.
     */
    public final static int SYNERR = 1;
    public final static int LOCERR = 2;
    public final static int TRANSERR = 3;
    public final static int LOCBRACERR = 4;
    public final static int LOCPEDERR = 5;
    public final static int ANSERR = 6;

    private String teisendusViga;
    private int kood;
    
    public TeisendusException(String teisendusViga, int kood) {
        super(teisendusViga);
        this.teisendusViga = teisendusViga;
        this.kood = kood;
    }
    
    public String toString() {
        return teisendusViga;
    }
    
    public int getKood() {
        return kood;
    }
}
