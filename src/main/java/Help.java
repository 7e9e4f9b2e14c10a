/*
 * Builds a scrollable, read-only help dialog whose content is one of two built-in Estonian
 * manuals, chosen by the constructor's third argument. The constructor registers named text
 * styles, then initTextPane parses the text from getText. In that text a tag like <h2> switches
 * the style for the characters that follow, and <icon path> turns the next character into an image
 * loaded from the classpath. The text is built once, at construction. näita only positions the
 * dialog, rewinds the scroll to the top and shows it, so it can be called again and again.
 */
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class Help extends JDialog
{
    /**
     * Used only to center the dialog each time näita runs.
     */
    private JFrame parent;
    private JScrollPane sp;
    private JTextPane tp;
    /**
     * Selects the manual in getText: false gives the help for the task-collection editor, true the
     * help for the formula-transformation program.
     */
    private boolean teisendus;
    
    public Help(JFrame parent,boolean modal,boolean t)
    {
        this.parent=parent;
        setTitle("Kasutusjuhend");
        setModal(modal);
        // Assigned before initTextPane runs, because getText reads it while the pane is being
        // filled.
        teisendus=t;
        sp=new JScrollPane();
        tp=new JTextPane();
        // Must come after tp is created, since this fills tp's document from getText.
        initTextPane();
        // Set after filling; setEditable only blocks user edits, while insertString on the
        // Document still works.
        tp.setEditable(false);
        sp.setViewportView(tp);
        sp.setPreferredSize(new Dimension(400,500));
        getContentPane().add(sp);
        // Sizes the dialog around the scroll pane's preferred 400 by 500 pixels.
        pack();
    }
    
    /**
     * Re-centers on the parent and resets the vertical scrollbar to 0 before showing, so each
     * opening starts at the top even if the manual was scrolled earlier; when constructed modal,
     * show blocks until the dialog is closed.
     */
    public void näita()
    {
        setLocationRelativeTo(parent);
        sp.scrollRectToVisible(new Rectangle());
        sp.getVerticalScrollBar().setValue(0);
        show();
    }
          
    /**
     * Registers the style names that getText's tags refer to: regular, h1 (20pt bold), h2 (16pt
     * bold), italic, bold and icon, all derived from regular, which derives from the default
     * style. The SansSerif family is set on the default style, so regular and every style built on
     * it inherit it.
     */
    private void initStylesForTextPane() 
    {
	Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

	Style regular = tp.addStyle("regular", def);
	StyleConstants.setFontFamily(def, "SansSerif");

	Style s = tp.addStyle("h1", regular);
	StyleConstants.setFontSize(s, 20);
	StyleConstants.setBold(s, true);
        
        s = tp.addStyle("h2", regular);
	StyleConstants.setFontSize(s, 16);
	StyleConstants.setBold(s, true);
	
        s = tp.addStyle("italic", regular);
	StyleConstants.setItalic(s, true);

	s = tp.addStyle("bold", regular);
	StyleConstants.setBold(s, true);
        
        s = tp.addStyle("icon", regular);
        StyleConstants.setAlignment(s,StyleConstants.ALIGN_LEFT);
        // Gives the icon style an initial image; initTextPane replaces it for every icon tag it
        // meets.
        StyleConstants.setIcon(s,new ImageIcon(getClass().getResource("/Icons/new.gif")));
        
    }
    
    /**
     * Walks the text one character at a time and inserts each character at the document's end with
     * the current style; tag characters themselves are consumed and never inserted.
     */
    private void initTextPane()
    {
        initStylesForTextPane();
        Document doc=tp.getDocument();
        String s=getText();
        try 
        {
	    
            // Both values persist across iterations, so the last tag stays in effect until the
            // next tag appears.
            String style="";String iconPath="";
            for(int i=0;i<s.length();i++)
            {
                // märgend <...> määrab järgneva teksti stiili, <icon tee> ka ikooni faili
                if(s.charAt(i)=='<')
                {
                    // The tag name is rebuilt from scratch and reading stops at the closing '>'.
                    style="";
                    int j=i+1;
                    while(s.charAt(j)!='>')
                    {
                        style+=String.valueOf(s.charAt(j));
                        j++;
                        // As soon as the name read so far equals icon, the following space is
                        // skipped and everything up to '>' becomes the resource path. j is left on
                        // that '>', so the outer loop ends as well; for <icon /Icons/end.gif> this
                        // yields iconPath /Icons/end.gif.
                        if(style.compareTo("icon")==0)
                        {
                            j++;iconPath="";
                            while(s.charAt(j)!='>')
                            {
                                iconPath+=String.valueOf(s.charAt(j));j++;
                            }
                        }
                    }
                    // Jumps past '>' so the character right after the tag is handled in this same
                    // iteration, and the for loop's own i++ then moves on. This is why every icon
                    // tag in getText is followed by a space: that space is the character inserted
                    // with the icon style and shown as the image.
                    i=j+1;
                }
                // The shared icon style is pointed at the current tag's image just before its
                // character is inserted.
                if(style.compareTo("icon")==0)
                    StyleConstants.setIcon(tp.getStyle("icon"),new ImageIcon(getClass().getResource(iconPath)));
                // add instructions to document
                doc.insertString(doc.getLength(),String.valueOf(s.charAt(i)),tp.getStyle(style));
	    }
                    
        } catch (BadLocationException e) {}
                
    }
    
    /**
     * Returns the manual as one string in the tag markup parsed by initTextPane. Tag names must
     * match styles registered in initStylesForTextPane, and icon paths must be classpath
     * resources. Text between tags, newlines included, is shown verbatim.
     */
    private String getText()
    {
        String s;
        if(!teisendus)
        {
            // Help for the task-collection editor: creating, opening and saving collections;
            // adding, editing, deleting and reordering tasks; the F1 to F7 keys for logic symbols;
            // and the allowed variable and predicate letters.
            s="<h1>Ülesandekogu koostaja<regular>\n\n" +
            "Programm on mõeldud predikaatloogika ja lausearvutuse valemite teisendamise õpiprogrammile ülesandekogude koostamiseks. Võimaldab luua uusi ning muuta olemasolevaid ülesandekogusid.\n\n" +
            "<h2>Uue kogu loomine<regular>\n\n" + 
            "Uut kogu saab koostama hakata valides menüüst <italic>Fail->Uus kogu <regular>või vajutades nuppu <icon /Icons/new.gif> <regular>. Programmi käivitamisel luuakse automaatselt uus tühi kogu.\n\n" +
            "<h2>Olemasoleva kogu avamine<regular>\n\n" +
            "Olemasolevat kogu saab avada valides menüüst <italic>Fail->Ava kogu <regular>või vajutades nuppu <icon /Icons/open.gif> <regular>.\n\n" +
            "<h2>Kogu salvestamine<regular>\n\n" + 
            "Aktiivset kogu saab salvestada valides menüüst <italic>Fail->Salvesta <regular>või <italic>Fail->Salvesta kui... <regular>. Nimetatud tegevused on võimalikud ka vastavalt nuppude <icon /Icons/save.gif> <regular> ja <icon /Icons/saveas.gif> <regular> abil.\n\n" +
            "<bold>NB! <regular>Tühja kogu ei ole lubatud salvestada.\n\n" +
            "<h2>Uue ülesande lisamine<regular>\n\n" + 
            "Uut ülesannet saab kogusse lisada valides menüüst <italic>Tegevused->Lisa ülesanne <regular> või vajutades nuppu <icon /Icons/add.gif> <regular>. \n\n" +
            "<h2>Ülesande muutmine<regular>\n\n" +
            "Selekteeritud ülesannet saab muuta valides menüüst <italic>Tegevused->Muuda<regular> või vajutades nuppu <icon /Icons/edit.gif> <regular>. Ülesande muutmise menüü avaneb ka parema hiireklahviga soovitud ülesandel klikkides. \n\n" +
            "<bold>NB! <regular>Tavalise ülesande korral saab muuta valemit ja genereeritava ülesande korral generaatori seadistust. Kui on vaja muuta ülesande teisi parameetreid, tuleb ülesanne kogust kustutada ja uus lisada.\n\n" +      
            "<h2>Ülesande kustutamine<regular>\n\n" +
            "Selekteeritud ülesannet saab kogust kustutada valides menüüst <italic>Tegevused->Kustuta <regular> või vajutades nuppu <icon /Icons/delete.gif> <regular>. Kustutamise menüü avaneb ka parema hiireklahviga soovitud ülesandel klikkides.\n\n" + 
            "<h2>Ülesannete järjekorra muutmine<regular>\n\n" +
            "Selekteeritud ülesannet saab liigutada järjekorras ettepoole valides menüüst <italic>Tegevused->Liiguta üles <regular> või vajutades nuppu <icon /Icons/up.gif> <regular>. Järjekorras tahapoole liigutamine on võimalik vastavalt <italic>Tegevused->Liiguta alla <regular> või nuppu <icon /Icons/down.gif> <regular> abil. Järjekorra muutmise menüü avaneb ka parema hiireklahviga soovitud ülesandel klikkides.\n\n\n" + 
            "<h2>Tehete sisestamine klaviatuurilt<regular>\n\n" +
            " <bold>"+"¬"+"<regular> - F1\n" +
            "<bold>"+"&"+"<regular> - F2\n" + 
            "<bold>"+"∨"+"<regular> - F3\n" +
            "<bold>"+"⊃"+"<regular> - F4\n" +
            "<bold>"+"~"+"<regular> - F5\n" +
            "<bold>"+"∀"+"<regular> - F6\n" +
            "<bold>"+"∃"+"<regular> - F7\n\n" +
            "<bold>NB! <regular>Disjunktsiooni märki "+"∨"+" mitte segi ajada tähega v.\n\n" +  
            "<h2>Kasutatav tähistus<regular>\n\n" +
            "Lausearvutuse muutujad:\n"+
            "<bold>A B C D E F G H I J K L M N O\n<regular>Predikaadid:\n" +
            "<bold>A B C D E F G H I J K L M N O P Q R S T U V W X Y Z\n<regular>" +
            "Piirajad: " + 
                "<bold>"+String.valueOf('(')+" "+String.valueOf(')')+"\n<regular>" +
            "Predikaadi argumendide märkimiseks: " + 
                "<bold>"+String.valueOf('[')+" "+String.valueOf(']')+"\n<regular>" +
            "Predikaadi argumentide eraldaja: "+"<bold>"+String.valueOf(',')+"\n";
	}
        else
        {
            // Help for the transformation program: student files, choosing and solving tasks,
            // direct and rule-based transformation, viewing results, and the F1 to F5 symbol keys.
            s="<h1>Lausearvutuse ja predikaatloogika valemite teisendamise õpiprogramm<regular>\n\n" +
            "Programm on mõeldud lausearvutuse ja predikaatloogika valemite teisendamiseks teatud erikujudele. Töö programmiga toimub õpilasfailide-põhiselt ning õpilasfailid luuakse omakorda olemasolevate ülesandekogude põhjal.\n\n" +
            "<h2>Töö alustamine<regular>\n\n" +
            "Töö alustamiseks programmiga on kaks võimalust. Valides menüüst <italic>File->Uus õpilasfail <regular> avaneb dialoogiaken, kus on võimalik luua uus õpilasfail. Dialoogiaknas tuleb valida sobiv ülesandekogu ning märkida ülesande lahendaja eesnimi, perekonnanimi ja rühma identifikaator. Teine võimalus on avada olemasolev õpilasfail. Seda saab teha valides menüüst <italic>File->Ava õpilasfail <regular>.\n\n" +
            "<h2>Ülesande valimine<regular>\n\n" +
            "Programmil on kaks põhiakent, <italic>Ülesanded <regular>ning <italic>Teisendamine <regular>. Avades eelmises punktis kirjeldatud viisil ülesandekogu, kuvatakse aknas <italic>Ülesanded <regular> õpilasfailis olevad ülesanded. Topelthiireklõpsuga soovitud ülesandel saab seda lahendama hakata. Sama tegevus on võimalik ka klahviga <italic>Enter <regular>. Ülesannetel navigeerimine toimub ülemise ja alumise nooleklahviga.\n\n" +
            "<h2>Ülesande lahendamine<regular>\n\n" +
            "Valides lahendatava ülesande, kuvatakse see <italic>Teisenduse <regular>aknas. Nupuga <icon /Icons/end.gif> <regular> saab teatada vastust,  sammu tagasi võtmiseks on nupp <icon /Icons/undo.gif> <regular>. Lahendamist otseselt katkestada ei saa, kuid igal hetkel on võimalik valida aknast <italic>Ülesanded <regular> uus ülesanne või hoopiski uus õpilasfail. Sõltuvalt lahendatavast ülesandest toimub teisendamine kahes erinevas seadistuses.\n\n" +
            "<h2>Vahetu teisendamine<regular>\n\n" +
            "Asenduse sisestamiseks on tekstiväli. \n\n" +
            "<bold>1. <regular>Valida hiirega teisenduse viimasest reast osavalem, mida teisendada ning vajutada klahvi <italic>Enter <regular>. Kui valitud tekst oli korrektne alamvalem, kopeeritakse see valemi sisestamise väljale.\n\n" +
            "<bold>2. <regular>Muuta valemi sisestamise välja ning kirjutada sinna sobiv asendus. Seejärel vajutada klahvi <italic>Enter <regular>. Programm kontrollib asenduse korrektsust ning vigade puudumisel sooritab asenduse. Viimane valem kopeeritakse uut asendust arvestades järgmisele reale ja teisendus võib jätkuda.\n\n" +
            "<bold>NB! <regular>Teisel sammul ei pea tingimata asendust sisestama vaid võib valida teisendamiseks sobivama osavalemi (st. minna tagasi sammu 1 juurde).\n\n" +
            "<h2>Reeglipõhine teisendamine<regular>\n\n" +
            "Asenduse tegemiseks on antud reeglid. \n\n" +
            "<bold>1. <regular>Valida hiirega teisenduse viimasest reast osavalem, millele reeglit rakendada.\n\n" +
            "<bold>2. <regular>Rakendada reeglit. Selleks vajutada hiirega sobival reeglil. Kui reeglit saab rakendada mõlemat pidi, siis reeglist vasakul asuv nupp tähendab loomulikku suunda ning reeglist paremal vastupidist suunda. Kui reegel on selekteeritud osavalemile rakendatav, kopeeritakse viimane valem reeglit rakendades uuele reale. Vajadusel küsitakse reegli rakendamiseks lisainformatsiooni.\n\n" +
            "<h2>Tulemuste vaatamine<regular>\n\n" +
            "Lahendamise tulemusi saab vaadata menüüst <italic>Fail->Tulemused<regular>. Tulemused kuvatakse avatavas dialoogiaknas tabelina. Tulemuste tabelis soovitud real topelthiireklõpsu tehes avaneb vastava ülesande lahenduskäike kuvav dialoogiaken.\n\n" +
            "<h2>Tehete sisestamine klaviatuurilt<regular>\n\n" +
            " <bold>"+"¬"+"<regular> - F1\n" +
            "<bold>"+"&"+"<regular> - F2\n" + 
            "<bold>"+"∨"+"<regular> - F3\n" +
            "<bold>"+"⊃"+"<regular> - F4\n" +
            "<bold>"+"~"+"<regular> - F5\n\n" +
            "<bold>NB! <regular>Disjunktsiooni märki "+"∨"+" mitte segi ajada tähega v.\n";
                        
        }
        return s;
    }

}
