/*
 * A JTree over task nodes that is kept fully open. It starts expanded, hides the root and vetoes
 * every collapse. Pressing Enter, or double-clicking with the left button on a node whose user
 * object is a TudengiYlesanne, passes that task to TeisendusFrame.start. Selecting a String node
 * other than the root moves the selection to its parent, and the Down key steps to the next
 * sibling. The renderer marks each task with an ok or notok icon according to isSolved.
 */
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class TeisendusFrameTree extends JTree implements TreeWillExpandListener,
                          TreeSelectionListener, KeyListener {                                               
    
    /**
     * Longest gap between two clicks that isDoubleClick still treats as a double click.
     */
    final static long DOUBLE_CLICK_TIME = 500; /* millisekundites! */

    /**
     * Node and time of the previous click, kept between mouseClicked calls.
     */
    private Object lastSelected = null;
    private long lastDownTime = 0;
    private TeisendusFrame teisendusFrame;

    public TeisendusFrameTree(DefaultMutableTreeNode root, 
                              TeisendusFrame teisendusFrame) {
        super(new DefaultTreeModel(root));
        this.teisendusFrame = teisendusFrame;
        setRootVisible(false);
        addTreeWillExpandListener(this);
        setCellRenderer(new MyTreeCellRenderer());
        setFont(Seadistus.FONT);
        // Expanding runs after the model is set so the tree opens fully before it is shown.
        expandAll();
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                if (evt.getButton() == MouseEvent.BUTTON1) 
                    if (isDoubleClick(evt)) startTeisendus();
            }
        });
        addKeyListener(this);
        addTreeSelectionListener(this);
    }
    
    /**
     * A click counts as double only when it lands on the same selected node within
     * DOUBLE_CLICK_TIME of the previous click. For example, clicks at 1000 and 1400 on one node
     * give 400 < 500, so true. Every call records the current click, so a third quick click also
     * counts as a double.
     */
    private boolean isDoubleClick(MouseEvent evt) {
        Object selection = getLastSelectedPathComponent();
        boolean sameObject = false;
        if (lastSelected != null && selection.equals(lastSelected))
            sameObject = true;
        boolean doubleClick = evt.getWhen() - lastDownTime < DOUBLE_CLICK_TIME;
        lastDownTime = evt.getWhen();
        lastSelected = selection;
        if (doubleClick && sameObject) return true;
        return false;
    }
    
    private void expandAll() {
        // getRowCount() is read on every pass, so rows revealed by expanding an earlier row are
        // reached and expanded later in the same loop.
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }
    
    private void startTeisendus() {
        Object selection = getLastSelectedPathComponent();
        // Does nothing with no selection or on heading nodes, whose user objects are not
        // TudengiYlesanne.
        if (selection == null) return;
        DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)selection;
        Object obj = dmtn.getUserObject();
        if (!(obj instanceof TudengiYlesanne)) return;
        TudengiYlesanne tyl = (TudengiYlesanne)obj;
        teisendusFrame.start(tyl);
    }
    
    public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
        // Always vetoes, so the user can never collapse a branch.
        throw new ExpandVetoException(e);
    }
    
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        /* void */
    }
    
    class MyTreeCellRenderer extends DefaultTreeCellRenderer {
                
        /**
         * Loads the icon from the /Icons/ classpath resources on each render call. Nodes that hold
         * no TudengiYlesanne get their icon cleared.
         */
        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean isSelected, boolean isExpanded, 
                        boolean isleaf, int index, boolean hasFocus) {
            Component c = super.getTreeCellRendererComponent(tree, 
                    value, isSelected, isExpanded, isleaf, index, hasFocus);
            DefaultMutableTreeNode currentNode=(DefaultMutableTreeNode)value;
            if (currentNode.getUserObject() instanceof TudengiYlesanne) {
                TudengiYlesanne node=(TudengiYlesanne)currentNode.getUserObject();
                if (node.isSolved())
                    ((JLabel)c).setIcon(new ImageIcon(this.getClass().getResource(
                            "/Icons/ok.gif")));
                else ((JLabel)c).setIcon(new ImageIcon(this.getClass().getResource(
                        "/Icons/notok.gif")));
            }
            else ((JLabel)c).setIcon(null);
            return c;
        }
    }
    
    /**
     * Selecting a String node that is not the root reselects its parent. That fires this listener
     * again, so the move repeats upward until it reaches a non-String node or the root.
     */
    public void valueChanged(TreeSelectionEvent e) {
        TreePath currentSelection = getSelectionPath();
        if (currentSelection != null) {
            DefaultMutableTreeNode cNode =
                 (DefaultMutableTreeNode)(currentSelection.getLastPathComponent());
            if (cNode != null) {
                Object nodeObj = cNode.getUserObject();
                if (nodeObj instanceof String 
                        && !cNode.equals((DefaultMutableTreeNode)treeModel.getRoot())) {
                    TreePath tp = new TreePath(((DefaultTreeModel)treeModel)
                            .getPathToRoot(cNode.getParent()));
                    setSelectionPath(tp);
                }
            }
        }
    }
    
    public void keyPressed(KeyEvent e) {
    	if (e.getKeyCode() == KeyEvent.VK_ENTER) startTeisendus();
    	else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
	    	TreePath currentSelection = getSelectionPath();
	    	if (currentSelection != null) {
		    	DefaultMutableTreeNode cNode =
	                 (DefaultMutableTreeNode)(currentSelection.getLastPathComponent());
		    	if (cNode != null) {
	                Object nodeObj = cNode.getUserObject();
	                if (!(nodeObj instanceof String)) {
	                	DefaultMutableTreeNode parent = 
	                		(DefaultMutableTreeNode)cNode.getParent();
	                	TreeNode next = parent.getChildAfter(cNode);
	                	if (next != null) {
		                    TreePath tp = new TreePath(((DefaultTreeModel)treeModel)
		                            .getPathToRoot(next));
		                    setSelectionPath(tp);
	                	}
	                }
	            }
	    	}
    	}
    }
    
    /**
     * Kept empty; KeyListener requires this method.
     */
    public void keyReleased(KeyEvent e) {
    	/* void */
    }
    
    public void keyTyped(KeyEvent e) {
    	/* void */
    }
}
