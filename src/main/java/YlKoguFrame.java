/*
 * Builds the main window of a task-collection editor: a tree of tasks in a scroll pane, a menu
 * bar, and two toolbars whose items call the same private actions. Opening loads a YlKogu from a
 * .ylk file and rebuilds the tree. Saving collects the tasks back from the tree into a new YlKogu
 * and writes it. The enabled state of the save controls marks unsaved changes, so new, open and
 * exit ask before discarding them. activeFile holds the current file, and the title shows its
 * name. The tree receives this frame, and public setters let other classes switch the save and
 * edit controls.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.StreamCorruptedException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * See ekraani klass sisaldab etteantud kogu baasil
 * loodud ylesannepuu esitust, peaenüüd ning ikoonribasid,
 * selle alusel tegevuste käivitamist ning info esitamist kasutajale.
 */

public class YlKoguFrame extends JFrame {
    // Kasutusjuhendi obj
    private Help  h = new Help(this,true,false);

    /**
     * The window title is TITLE followed by NONAME while there is no file, or by the active file's
     * name, e.g. "Ülesandekogu koostamine - kogu.ylk" after opening kogu.ylk.
     */
    private static String TITLE="Ülesandekogu koostamine - ",NONAME="Uus";

    /**
     * setNewRoot replaces this tree on new and open, so every action reads the field at call time
     * and never keeps its own reference.
     */
    private YlKoguTree ylKoguTree;
    private JPanel basePanel,toolBarPanel;
    private JScrollPane scrollPane;
    private JMenuBar menuBar;
    private JToolBar fileToolBar,editToolBar;
    private JMenu
        failMenu,
        editMenu,
        helpMenu;
    private JMenuItem
        newMenuItem,
        openMenuItem,
        saveMenuItem,
            saveAsMenuItem,
            exitMenuItem,
            addMenuItem,
            editMenuItem,
            deleteMenuItem,
            moveUpMenuItem,
            moveDownMenuItem,
            helpMenuItem;
    private JSeparator
            openSaveSeparator,
            saveAsExitSeparator,
            addGenEditSeparator,
            deleteUpSeparator;
    private JButton
            newButton,
            openButton,
        saveButton,
            saveAsButton,
            exitButton,
            addButton,
            editButton,
            deleteButton,
            moveUpButton,
            moveDownButton;


    /**
     * Null while the collection has no file, and save() then falls back to saveAs(). It is set
     * only after a successful load in open() or a successful write in saveAs(), and newProblem()
     * clears it.
     */
    private File activeFile=null;
    /**
     * One dialog instance serves every add(). It is built first in the constructor, so
     * getUusYlDialog already returns it when the tree receives this frame.
     */
    private UusYlesanneDialog uusYlDialog;

    // konstruktor
    public YlKoguFrame() {
        super();
        uusYlDialog=new UusYlesanneDialog(this,true);
        // closing is handled by the window listener
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // setting title
        setTitle(TITLE+NONAME);

        // binds the ylesanded tree
        ylKoguTree = new YlKoguTree(getDefaultRoot(),this);
        // The tree sits in this scroll pane's viewport, and setNewRoot later swaps a fresh tree
        // into the same viewport.
        scrollPane = new JScrollPane();
        scrollPane.setViewportView(ylKoguTree);

        // init menus and toolbars
        initMenuBar();
        // initMenuBar must run before this call, because menuBar is null until it does.
        setJMenuBar(menuBar);
        // The toolbars must exist before toolBarPanel adds them and before the enable setters
        // below touch their buttons.
        initToolBar();

        // the main panel
        toolBarPanel=new JPanel();
        toolBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        toolBarPanel.add(fileToolBar);
        toolBarPanel.add(editToolBar);
        basePanel=new JPanel();
        // This is a preferred size, not a fixed one: pack() later sizes the frame from it plus the
        // menu bar and window decorations.
        basePanel.setPreferredSize(new Dimension(700, 500));
        basePanel.setLayout(new BorderLayout());
        basePanel.add(scrollPane, BorderLayout.CENTER);
        basePanel.add(toolBarPanel, BorderLayout.NORTH);

        // change the enabled property of some menuitems
        setSaveEnabled(false);
        // An empty new collection has nothing to save or edit, so save, save-as and every edit
        // action start disabled. These setters need both the menus and the toolbars built.
        setSaveAsEnabled(false);
        setEditMenuEnabled(false);

        // add the main panel and display ramble
        getContentPane().add(basePanel);

        // registering adapter to dispose properly
        // when window is closing
        addWindowListener(
                new WindowAdapter() {
                    // Because the default close operation does nothing, closing the window only
                    // runs exit(), which keeps the frame open when a requested save does not
                    // complete.
                    public void windowClosing(WindowEvent evt) {
                        exit();
                    }
                }
        );

        // pack() must come before centering, since setFrameCentered reads getSize(), which is
        // still zero before the frame is laid out.
        pack();
        setFrameCentered();
        show();
    }

    /**
     * Creates the three menus and gives each item a listener that calls the matching private
     * action, the same one the toolbar buttons call. It then assembles the items with separators.
     */
    private void initMenuBar() {
        menuBar=new JMenuBar();

        failMenu=new JMenu("Fail");
        editMenu=new JMenu("Tegevused");
        helpMenu=new JMenu("Abi");

        newMenuItem=new JMenuItem("Uus kogu");
        openMenuItem=new JMenuItem("Ava kogu");
        saveMenuItem=new JMenuItem("Salvesta");
        saveAsMenuItem=new JMenuItem("Salvesta kui...");
        exitMenuItem=new JMenuItem("Välju");
        addMenuItem=new JMenuItem("Lisa ülesanne");
        editMenuItem=new JMenuItem("Muuda");
        deleteMenuItem=new JMenuItem("Kustuta");
        moveUpMenuItem=new JMenuItem("Liiguta üles");
        moveDownMenuItem=new JMenuItem("Liiguta alla");
        helpMenuItem=new JMenuItem("Kasutusjuhend");

        addGenEditSeparator=new JSeparator();
        deleteUpSeparator=new JSeparator();
        openSaveSeparator=new JSeparator();
        saveAsExitSeparator=new JSeparator();

        // registering listeners
        newMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newProblem();
            }
        });
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        saveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        saveAsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });
        addMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add();
            }
        });
        editMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        });
        deleteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        moveUpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        });
        moveDownMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        });
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                h.näita();
            }
        });

        // add the items and make the menu
        // tree to look right
        failMenu.add(newMenuItem);
        failMenu.add(openMenuItem);
        failMenu.add(openSaveSeparator);
        failMenu.add(saveMenuItem);
        failMenu.add(saveAsMenuItem);
        failMenu.add(saveAsExitSeparator);
        failMenu.add(exitMenuItem);

        editMenu.add(addMenuItem);
        editMenu.add(addGenEditSeparator);
        editMenu.add(editMenuItem);
        editMenu.add(deleteMenuItem);
        editMenu.add(deleteUpSeparator);
        editMenu.add(moveUpMenuItem);
        editMenu.add(moveDownMenuItem);

        helpMenu.add(helpMenuItem);

        // here the menuitems are sewed on the menubar
        failMenu.setMnemonic(KeyEvent.VK_ALT);
        menuBar.add(failMenu);
        menuBar.add(editMenu);
        menuBar.add(helpMenu);
    }

    /**
     * Each button gets an icon from the Icons folder at the classpath root, plus the same tooltip
     * text and action as its menu item.
     */
    private void initToolBar() {
        fileToolBar=new JToolBar();
        editToolBar=new JToolBar();

        newButton=new JButton(new ImageIcon(getClass().getResource("/Icons/new.gif")));
        openButton=new JButton(new ImageIcon(getClass().getResource("/Icons/open.gif")));
        saveButton=new JButton(new ImageIcon(getClass().getResource("/Icons/save.gif")));
        saveAsButton=new JButton(new ImageIcon(getClass().getResource("/Icons/saveas.gif")));
        addButton=new JButton(new ImageIcon(getClass().getResource("/Icons/add.gif")));
        editButton=new JButton(new ImageIcon(getClass().getResource("/Icons/edit.gif")));
        deleteButton=new JButton(new ImageIcon(getClass().getResource("/Icons/delete.gif")));
        moveUpButton=new JButton(new ImageIcon(getClass().getResource("/Icons/up.gif")));
        moveDownButton=new JButton(new ImageIcon(getClass().getResource("/Icons/down.gif")));

        // setting the tool tips
        newButton.setToolTipText("Uus kogu");
        openButton.setToolTipText("Ava kogu");
        saveButton.setToolTipText("Salvesta");
        saveAsButton.setToolTipText("Salvesta kui...");
        addButton.setToolTipText("Lisa ülesanne");
        editButton.setToolTipText("Muuda");
        deleteButton.setToolTipText("Kustuta");
        moveUpButton.setToolTipText("Liiguta üles");
        moveDownButton.setToolTipText("Liiguta alla");

        // add listeners to the buttons
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newProblem();
            }
        });
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        saveAsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAs();
            }
        });
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add();
            }
        });
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        });
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        });

        // The buttons are split into a file toolbar and an edit toolbar, which the constructor
        // places side by side in a left-aligned FlowLayout.
        fileToolBar.add(newButton);
        fileToolBar.add(openButton);
        fileToolBar.add(saveButton);
        fileToolBar.add(saveAsButton);

        editToolBar.add(addButton);
        editToolBar.add(editButton);
        editToolBar.add(deleteButton);
        editToolBar.add(moveUpButton);
        editToolBar.add(moveDownButton);
    }

    // center the frame in the middle of the screen
    private void setFrameCentered() {
        // Clamps the frame size to the screen so the offsets never go negative, then halves the
        // free space. On a 1280x1024 screen, a 700x600 frame lands at (290, 212), and a frame
        // wider than the screen lands at x 0.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        setLocation( (screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2 );
    }

    /**
     * Returns a new childless node labelled "Root" on every call. It serves as the empty starting
     * tree and as the base that setNewRoot fills.
     */
    private DefaultMutableTreeNode getDefaultRoot() {
        // making a empty root
        DefaultMutableTreeNode root=new DefaultMutableTreeNode("Root");
        return root;
    }
    /**
     * Each task becomes a child of the root holding the Ylesanne itself, with exactly one leaf
     * child holding the text from lapsToString(). Three tasks give a root with three task nodes
     * and three leaves. An empty Vector gives a bare root, which is how newProblem clears the
     * view.
     */
    private void setNewRoot(YlKogu ylKogu) {
        Vector ylesanded=ylKogu.getYlesanded();
        DefaultMutableTreeNode root=getDefaultRoot(),pNode,cNode;

        // making ylesanded into nodes
        for(int i=0;i<ylesanded.size();i++) {
            Ylesanne ylesanne=(Ylesanne) ylesanded.get(i);
            pNode=new DefaultMutableTreeNode(ylesanne);
            cNode=new DefaultMutableTreeNode(ylesanne.lapsToString());
            pNode.add(cNode);
            root.add(pNode);
        }
        // A new tree object replaces the old one rather than having its model changed, so the
        // field must be reassigned and the viewport pointed at the new tree.
        ylKoguTree=new YlKoguTree(root,this);
        scrollPane.setViewportView(ylKoguTree);
    }
    /**
     * Starts an empty collection. After the unsaved-changes prompt, it forgets the file, resets
     * the title and disables saving and editing, since nothing exists to save yet.
     */
    private void newProblem() {
        // if saveButton is enabled -> changes
        if(saveButton.isEnabled()) {
            // The save button's enabled state is the only "unsaved changes" flag; Cancel stops the
            // whole action, Yes saves first and stops if that save fails, No continues and
            // discards the changes.
            int retValue=Messages.askMsg(this,"Ülesandekogu muudetud, kas salvestada?");
            if(retValue==JOptionPane.CANCEL_OPTION)
                return;
            if(retValue==JOptionPane.YES_OPTION) {
                // A failed or cancelled save leaves the save button enabled, and the check below
                // reads that state as failure.
                save();
                if(saveButton.isEnabled())
                    return;
            }
        }
        activeFile=null;
        setTitle(TITLE+NONAME);

        setNewRoot(new YlKogu(new Vector()));

        setSaveEnabled(false);
        setSaveAsEnabled(false);
        setEditMenuEnabled(false);
    }
    /**
     * Shows the shared chooser and loads the chosen .ylk file into a new tree. Every error path
     * shows a message and calls open() again, reopening the chooser so the user can pick again or
     * cancel.
     */
    private void open() {
        // if saveButton is enabled -> changes
        if(saveButton.isEnabled()) {
            int retValue=Messages.askMsg(this,"Ülesandekogu muudetud, kas salvestada?");
            if(retValue==JOptionPane.CANCEL_OPTION)
                return;
            if(retValue==JOptionPane.YES_OPTION) {
                save();
                if(saveButton.isEnabled())
                    return;
            }
        }

        // Seadistus.fc is one chooser shared with saveAs, and main gives it the ylk filter, so the
        // dialog title is set here on each call.
        Seadistus.fc.setDialogTitle("Ülesandekogu avamine");
        Seadistus.fc.setSelectedFile(new File(""));
        int returnVal = Seadistus.fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = Seadistus.fc.getSelectedFile();
            // A name without the ylk extension gets ".ylk" appended before the existence check:
            // "kogu" becomes "kogu.ylk", and "kogu.txt" becomes "kogu.txt.ylk".
            String ext=MyFileFilter.getExtension(file);
            if(ext==null || ext.compareTo("ylk")!=0)
                file=new File(file.getAbsolutePath()+"."+"ylk");

            if(!file.exists()) {
                Messages.infoMsg(this,"Ei leia faili!");
                open();
                return;
            }
            if(!file.canRead()) {
                Messages.infoMsg(this,"Fail pole loetav!");
                open();
                return;
            }

            // doin all loading business here
            YlKogu yk;
            // The narrower StreamCorruptedException must be caught before Exception, or the
            // compiler rejects its catch as unreachable. It gets its own message.
            try {
                yk=YlKogu.avaYlKogu(file);
            } catch(StreamCorruptedException ex) {
                Messages.infoMsg(this,"Fail pole originaal!");
                open();
                return;
            } catch(Exception ex) {
                Messages.infoMsg(this,"Faili struktuur halb!");
                open();
                return;
            }

            // State changes only after the load succeeds, so a failed open keeps the previous
            // file, title and tree.
            activeFile=file;
            setTitle(TITLE+activeFile.getName());

            setNewRoot(yk);

            // setting up menus
            setSaveEnabled(false);
            // A freshly loaded collection matches its file, so plain save is off while save-as
            // stays available for writing it under another name.
            setSaveAsEnabled(true);
            setEditMenuEnabled(false);
        }
    }
    /**
     * Writes the tree's current tasks to activeFile, delegating to saveAs when there is no file.
     * On an exception it shows a message and returns with save still enabled. Only success
     * disables save, and newProblem, open and exit rely on that.
     */
    private void save() {
        if(activeFile==null) {
            saveAs();
            return;
        }

        //get the ylesanded
        Vector ylesanded=ylKoguTree.getYlesanded();
        // A new YlKogu is built from the tree on every save, so the written content always
        // reflects the tree, not the collection that was opened.
        YlKogu yk=new YlKogu(ylesanded);

        try {
            yk.save(activeFile);
        } catch(Exception ex) {
            Messages.infoMsg(this,"Faili salvestamisel tekkis vigal!");
            return;
        }

        // disabling save
        setSaveEnabled(false);
        setSaveAsEnabled(true);
    }
    /**
     * Asks for a target name, adds the extension as open() does, confirms any overwrite, writes,
     * and only then adopts the file as activeFile. Cancelling the chooser returns with nothing
     * changed, leaving save enabled, so callers treat it as not saved.
     */
    private void saveAs() {
        Seadistus.fc.setDialogTitle("Ülesandekogu salvestamine");
        Seadistus.fc.setSelectedFile(new File(""));
        int returnVal = Seadistus.fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = Seadistus.fc.getSelectedFile();
            String ext=MyFileFilter.getExtension(file);
            if(ext==null || ext.compareTo("ylk")!=0)
                file=new File(file.getAbsolutePath()+"."+"ylk");

            // ylesannete võtmine puust
            Vector ylesanded=ylKoguTree.getYlesanded();

            // faili olemasolu ja selle ülekirjutamine
            if(file.exists()) {
                int retValue=Messages.askMsg(this,"Sellise nimega fail eksisteerib, kas kirjutada üle?");
                // Cancel abandons the save, No lets the user pick another name, Yes overwrites the
                // existing file.
                if(retValue==JOptionPane.CANCEL_OPTION)
                    return;
                if(retValue==JOptionPane.NO_OPTION) {
                    saveAs();
                    return;
                }
            }
            YlKogu yk=new YlKogu(ylesanded);
            try {
                yk.save(file);
            } catch(Exception ex) {
                Messages.infoMsg(this,"Faili salvestamisel tekkis viga!");
                // After a write error, the chooser opens again so another location can be tried.
                saveAs();
                return;
            }

            // if save successfull -> changing saved file
            activeFile=file;
            setTitle(TITLE+activeFile.getName());

            // saveButton & menuitem disable, saveas enable
            setSaveEnabled(false);
            setSaveAsEnabled(true);
        }
    }
    /**
     * Quits the application once changes are saved or discarded. Cancel, or a save that does not
     * complete, leaves the frame open.
     */
    private void exit() {
        // if saveButton is enabled -> changes
        if(saveButton.isEnabled()) {
            int retValue=Messages.askMsg(this,"Ülesandekogu muudetud, kas salvestada?");
            if(retValue==JOptionPane.CANCEL_OPTION)
                return;
            // No quits without saving; Yes falls through to save() and quits only when
            // the collection was written, so a failed or cancelled save keeps the window open.
            if(retValue==JOptionPane.NO_OPTION) {
                dispose();
                System.exit(0);
            }
            save();
            if(saveButton.isEnabled())
                return;
        }

        // disposing the frame and closing the application
        dispose();
        System.exit(0);
    }
    /**
     * Only an RET_OK status from the dialog adds its task to the tree; any other status discards
     * the input.
     */
    private void add() {
        uusYlDialog.näita();
        if(uusYlDialog.getReturnStatus()==Seadistus.RET_OK)
            ylKoguTree.addYlesanne(uusYlDialog.getYlesanne());
    }
    /**
     * This method and the three below forward to whichever tree is current. Which task they act on
     * is decided inside YlKoguTree.
     */
    private void edit() {
        ylKoguTree.editYlesanne();
    }
    private void delete() {
        ylKoguTree.deleteYlesanne();
    }
    private void moveUp() {
        ylKoguTree.moveUpYlesanne();
    }
    private void moveDown() {
        ylKoguTree.moveDownYlesanne();
    }

    /**
     * The chooser's filter is set before the frame exists, so every open and save dialog uses a
     * MyFileFilter for the ylk extension and offers no accept-all option.
     */
    public static void main(String[] args) {

        Seadistus.fc.setAcceptAllFileFilterUsed(false);
        Seadistus.fc.setFileFilter(new MyFileFilter(new String[]{"ylk"}));
        // displaying the main form of the software : YlKoguFrame
        new YlKoguFrame();
    }
    /**
     * Each setter below changes a toolbar button and its menu item together, so the two never
     * disagree. The save button's state is what the save prompts read.
     */
    public void setSaveEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        saveMenuItem.setEnabled(enabled);
    }
    public void setSaveAsEnabled(boolean enabled) {
        saveAsButton.setEnabled(enabled);
        saveAsMenuItem.setEnabled(enabled);
    }
    /**
     * Edit and delete share one switch for both their buttons and both their menu items.
     */
    public void setEditDeleteEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        editMenuItem.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        deleteMenuItem.setEnabled(enabled);
    }
    public void setMoveUpEnabled(boolean enabled) {
        moveUpButton.setEnabled(enabled);
        moveUpMenuItem.setEnabled(enabled);
    }
    public void setMoveDownEnabled(boolean enabled) {
        moveDownButton.setEnabled(enabled);
        moveDownMenuItem.setEnabled(enabled);
    }
    /**
     * Sets edit, delete, move up and move down to the same state in one call, as the constructor,
     * newProblem and open do.
     */
    public void setEditMenuEnabled(boolean enabled) {
        setEditDeleteEnabled(enabled);
        setMoveUpEnabled(enabled);
        setMoveDownEnabled(enabled);
    }
    /**
     * Exposes the frame's single new-task dialog to other classes.
     */
    public UusYlesanneDialog getUusYlDialog() {
        return uusYlDialog;
    }
}
