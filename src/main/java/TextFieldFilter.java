/*
 * A Document for text fields that silently drops every typed or pasted character not allowed in a
 * formula. Propositional mode upper-cases input and accepts the variables, parentheses and the
 * symbols listed. Predicate mode keeps case and also accepts quantifiers, square brackets and
 * commas. The allowed variables come from the given set or from Valem.MUUTUJAD or Valem.IMUUTUJAD.
 */
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextFieldFilter extends PlainDocument {
 
    private SortedCharSet muutujad;
    private boolean pred = false;
     
    /**
     * Leaves pred false, so the propositional rules apply with the caller's variable set.
     */
    public TextFieldFilter(SortedCharSet m) { 
        super();
        muutujad = m;
    }
    
    public TextFieldFilter(boolean b) { 
        super();
        pred = b;
        SortedCharSet m;
        // pred selects the character set: false uses MUUTUJAD, true uses IMUUTUJAD.
        if (!pred) {
            m = new SortedCharSet(Valem.MUUTUJAD.length);
            for (int i=0; i<Valem.MUUTUJAD.length; i++)
                m.lisa(Valem.MUUTUJAD[i]);
        }
        else {
            m = new SortedCharSet(Valem.IMUUTUJAD.length);
            for (int i=0; i<Valem.IMUUTUJAD.length; i++)
                m.lisa(Valem.IMUUTUJAD[i]);
        }
        muutujad = m;
    }
    
    public void insertString(int offset, String text, AttributeSet attributes)
            throws BadLocationException {
        String insertString = new String("");
        if (!pred) {
            for (int i=0; i<text.length(); i++) {
                // Upper-casing lets lowercase typing match. With A and B in the set, typing "a&b"
                // inserts "A&B".
                char chr = Character.toUpperCase(text.charAt(i));
                if (muutujad.kasLeidub(chr) 
                        || chr == Valem.DIS
                        || chr == Valem.EIT 
                        || chr == '~'
                        || chr == Valem.IMP
                        || chr == '&'
                        || chr == '('
                        || chr == ')') {
                    insertString += chr;
                }
            }
        }
        else {
            for (int i=0; i<text.length(); i++) {
                char chr = text.charAt(i);
                // A character passes if it or its lowercase form is in the set, and the original
                // case is what gets inserted.
                if (muutujad.kasLeidub(chr) 
                        || muutujad.kasLeidub(Character.toLowerCase(chr))
                        || chr == Valem.DIS
                        || chr == '&'
                        || chr == Valem.IMP
                        || chr == '~'
                        || chr == '('
                        || chr == ')'
                        || chr == Valem.YLD
                        || chr == Valem.OLE
                        || chr == '['
                        || chr == ']'
                        || chr == Valem.EIT
                        || chr == ',') {
                    insertString += chr;
                }
            }
        }
        // If every character was filtered out, an empty string is inserted and the field stays
        // unchanged.
        super.insertString(offset, insertString, attributes);
    }
}
