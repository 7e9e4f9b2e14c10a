// hoiab märke

public class CharacterSet extends java.util.HashSet {
    
    // @param chr kontrollitav märk
    // @return kas klassi sisu sisaldab antud elementi
    public boolean contains(char chr) {
        // Boxing selects the inherited Object overload, so HashSet compares Character values with
        // equals.
        return contains(new Character(chr));
    }
    
    // @chr eemaldatav, sisalduv märk
    // @return kas eemaldamine õnnestus
    public boolean remove(char chr) {
        return remove(new Character(chr));
    }
    
    // @chr lisatav märk
    // @return kas märki lisati (kui see juba sisaldus, siis ta ei lisa topelt)
    public boolean add(char chr) {
        return add(new Character(chr));
    }
}
