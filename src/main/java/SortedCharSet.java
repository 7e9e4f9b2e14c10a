/*
 * Keeps distinct characters in ascending order in a fixed-size array whose first arv entries are
 * in use; lisa appends and then re-sorts that prefix, and lookups and the iterator read only that
 * prefix.
 */
import java.util.Arrays;
import java.util.Iterator;

/**
 * Järjestatud sümbolite hulk.
 */
public class SortedCharSet {
    
    // Sisaldatavate elementide arv
	int arv;
    
    // Elementide järjestatud massiiv
    char[] charlist;
    
    /**
     * Capacity is fixed at 30 and the array never grows, so adding a 31st distinct character
     * throws ArrayIndexOutOfBoundsException.
     */
    public SortedCharSet() {
        charlist = new char[30];
    	arv = 0;
    }
    
    public SortedCharSet(int suurus) { 
        charlist = new char[suurus];
		arv = 0;
    }
    
    public int getArv() {
        return arv;
    }
    
    /**
     * Returns the largest element; on an empty set the index is -1 and the array access throws.
     */
    public char getViimane() {
        return charlist[arv-1];
    }
    
    /**
     * Returns a copy without the largest element, sized exactly arv-1; on an empty set the
     * negative size throws NegativeArraySizeException.
     */
    public SortedCharSet getEsimesed() {
        SortedCharSet esimesed = new SortedCharSet(arv-1);
        for (int i=0; i < arv-1; i++)
            esimesed.lisa(charlist[i]);
        return esimesed;
    }
    
    public boolean kasLeidub(char chr) {
        for (int i=0; i < arv; i++) {
            if (charlist[i] == chr)
                return true;
        }
        return false;
    }
    
    public int getIndeks(char chr) {
        for (int i=0; i < arv; i++) {
            if (charlist[i] == chr)
                return i;
        }
        return -1;
    }
    
    public void lisa(char chr) {
        if (!kasLeidub(chr)) {
    		charlist[arv++] = chr;
            Arrays.sort(charlist, 0, arv);
        }
    }  
    
    /**
     * Yields elements in ascending order as Character objects, reading arv live; removal is not
     * supported.
     */
    public Iterator getIterator() { 
        return new Iterator() {
            private int i = 0;
            public boolean hasNext() {
                if (i < arv)
                    return true;
                return false;
            }
            public Object next() {
                return new Character(charlist[i++]);
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
