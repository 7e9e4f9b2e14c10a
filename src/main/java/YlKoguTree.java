/*
 * A Swing tree that lists the tasks of a collection under a hidden root. Each root child holds an
 * Ylesanne and has one child whose text is that task's formula line. Edit, delete and move
 * operations change the nodes, renumber tasks so that each number is its position plus one, reset
 * the selection, and then call updateUIFile to toggle saving in the owning frame. The selection
 * listener keeps the selection on task rows and drives the frame's edit, delete and move enabling.
 * A right-click popup offers the same operations, and collapsing is vetoed, so expanded rows stay
 * open.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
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
import javax.swing.tree.TreeSelectionModel;

class YlKoguTree
      extends JTree
      implements TreeSelectionListener,
                 TreeWillExpandListener,
                 MouseListener,
                 KeyListener {

  /**
   * Popup shown on a right-click over a task row; commonAction enables or disables its move items
   * on each click.
   */
  private JPopupMenu leafPopupMenu;
  private JMenuItem  removeLeaf,
                     changeLeaf,
                     moveUpLeaf,
                     moveDownLeaf;
  private JSeparator separatorChangeRemove,
                     separatorRemoveMoveUp;
  /**
   * Owning frame: it supplies the edit dialog and receives every menu enable and disable call made
   * here.
   */
  private YlKoguFrame ylKoguFrame;

  public YlKoguTree(DefaultMutableTreeNode root, YlKoguFrame ylKoguFrame) {
    // Later methods cast treeModel to DefaultTreeModel for getPathToRoot and removeNodeFromParent,
    // so the model must be built as one here.
    super(new DefaultTreeModel(root));
    expandAll();
    this.ylKoguFrame = ylKoguFrame;
    // With the root hidden, task nodes become the top-level rows.
    setRootVisible(false);
    initPopupMenus();
    addKeyListener(this);
    addTreeSelectionListener(this);
    addTreeWillExpandListener(this);
    addMouseListener(this);
    setCellRenderer(new MyTreeCellRenderer());  // Kohandatud puukujur.
    TreeSelectionModel selectionModel = getSelectionModel();
    selectionModel = getSelectionModel();
    // Single selection lets getSelectedNode treat the one selected path as the whole selection.
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setFont(Seadistus.FONT);
  }

  /**
   * Menu order is change, separator, delete, separator, move up, move down. Each item calls the
   * matching public method, which acts on the current selection rather than on the clicked point.
   */
  private void initPopupMenus() {
    separatorChangeRemove = new JSeparator();
    separatorRemoveMoveUp = new JSeparator();
    leafPopupMenu = new JPopupMenu();
    removeLeaf    = new JMenuItem("Kustuta");
    removeLeaf.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              deleteYlesanne();
            }
          }
    );
    changeLeaf    = new JMenuItem("Muuda");
    changeLeaf.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              editYlesanne();
            }
          }
    );
    moveUpLeaf   = new JMenuItem("Liiguta üles");
    moveUpLeaf.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              moveUpYlesanne();
            }
          }
    );
    moveDownLeaf = new JMenuItem("Liiguta alla");
    moveDownLeaf.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              moveDownYlesanne();
            }
          }
    );
    leafPopupMenu.add(changeLeaf);
    leafPopupMenu.add(separatorChangeRemove);
    leafPopupMenu.add(removeLeaf);
    leafPopupMenu.add(separatorRemoveMoveUp);
    leafPopupMenu.add(moveUpLeaf);
    leafPopupMenu.add(moveDownLeaf);
  }

  /**
   * Does nothing unless a task row is selected. When the dialog returns RET_OK, the dialog's task
   * replaces the selected one but keeps the old number, so the list order and numbering stay
   * unchanged.
   */
  public void editYlesanne() {
    DefaultMutableTreeNode cNode = getSelectedNode();
    if (cNode != null &&
        cNode.getUserObject() instanceof Ylesanne) {
      Ylesanne ylesanne = (Ylesanne)cNode.getUserObject();
      UusYlesanneDialog uusYlDialog = ylKoguFrame.getUusYlDialog();
      uusYlDialog.näita(ylesanne);
      if (uusYlDialog.getReturnStatus() == Seadistus.RET_OK) {
        Ylesanne muudetud = uusYlDialog.getYlesanne();
        muudetud.setNumber(ylesanne.getNumber());
        cNode.setUserObject(muudetud);
        // Relies on the task node having its formula child at index 0, as addYlesanne builds it.
        DefaultMutableTreeNode ccNode = (DefaultMutableTreeNode)cNode.getChildAt(0);
        ccNode.setUserObject(muudetud.lapsToString());
        updateUI();
        updateUIFile(); // Et puu muutust laheks salvestada.
      }
    }
  }

  /**
   * Removes the selected task, renumbers the tasks after it and selects a neighbour. Does nothing
   * unless a task row is selected.
   */
  public void deleteYlesanne() {
    DefaultMutableTreeNode cNode = getSelectedNode();
    if (cNode != null &&
        cNode.getUserObject() instanceof Ylesanne) {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
      int index = root.getIndex(cNode);
      ((DefaultTreeModel)treeModel).removeNodeFromParent(cNode);
      // Renumbers from the removed position. With three tasks, deleting index 0 leaves two, and
      // the loop sets them to 1 and 2. Deleting the last task runs no iterations.
      for (int i = index; i < root.getChildCount(); i++) {
        ((Ylesanne)(((DefaultMutableTreeNode)root.getChildAt(i)).
                           getUserObject())).setNumber(i + 1);
      }
      DefaultTreeModel dtm = (DefaultTreeModel)treeModel;
      TreePath newPath;
      if (root.getChildCount() > 0) {
        // Selects the task now at the deleted position, or the previous one if the last was
        // deleted. Deleting index 2 of three leaves two children; since 1 < 2, index becomes 1.
        // With no tasks left, the root path is selected.
        if (root.getChildCount() - 1 < index) {
          index--;
        }
        newPath = new TreePath(
            dtm.getPathToRoot(root.getChildAt(index)));
      } else {
        newPath = new TreePath(dtm.getPathToRoot(root));
      }
      setSelectionPath(newPath);
      updateUI();
      updateUIFile(); // Et puu muutust laheks salvestada.
    }
  }

  /**
   * Swaps the selected task with the one above it, both in tree order and in number. For example,
   * index 2 numbered 3 moves to index 1 and gets 2, and its neighbour gets 3. The first task, at
   * index 0, is left where it is.
   */
  public void moveUpYlesanne() {
    DefaultMutableTreeNode cNode = getSelectedNode();
    if (cNode != null &&
        cNode.getUserObject() instanceof Ylesanne) {
      DefaultMutableTreeNode pNode =
        (DefaultMutableTreeNode)cNode.getParent();
      int index = pNode.getIndex(cNode);
      if (index > 0) {
        DefaultMutableTreeNode uNode = (DefaultMutableTreeNode)pNode.getChildAt(index - 1);
        Ylesanne pr1 = (Ylesanne)cNode.getUserObject();
        Ylesanne pr2 = (Ylesanne)uNode.getUserObject();
        int tmp = pr1.getNumber();
        pr1.setNumber(pr2.getNumber());
        pr2.setNumber(tmp);
        // These node calls send no model change events, so the updateUI call below is what
        // refreshes the view.
        pNode.remove(cNode);
        pNode.insert(cNode, index - 1);
        DefaultTreeModel dtm = (DefaultTreeModel)treeModel;
        TreePath newPath = new TreePath(dtm.getPathToRoot(cNode));
        // The new path equals the selected one, so setting it alone would not change the
        // selection. Clearing it first makes valueChanged run again and recompute the move-up and
        // move-down enabling for the new position.
        removeSelectionPath(newPath);
        setSelectionPath(newPath);
        updateUI();
        updateUIFile(); // Et puu muutust laheks salvestada.
      }
    }
  }

  /**
   * Mirror of moveUpYlesanne: swaps the task and its number with the next sibling, and leaves the
   * last task in place.
   */
  public void moveDownYlesanne() {
    DefaultMutableTreeNode cNode = getSelectedNode();
    if (cNode != null &&
        cNode.getUserObject() instanceof Ylesanne) {
      DefaultMutableTreeNode pNode =
        (DefaultMutableTreeNode)cNode.getParent();
      int index = pNode.getIndex(cNode);
      if (index < pNode.getChildCount() - 1) {
        DefaultMutableTreeNode fNode = (DefaultMutableTreeNode)pNode.getChildAt(index + 1);
        Ylesanne pr1 = (Ylesanne)cNode.getUserObject();
        Ylesanne pr2 = (Ylesanne)fNode.getUserObject();
        int tmp = pr1.getNumber();
        pr1.setNumber(pr2.getNumber());
        pr2.setNumber(tmp);
        pNode.remove(cNode);
        pNode.insert(cNode, index + 1);
        DefaultTreeModel dtm = (DefaultTreeModel)treeModel;
        TreePath newPath = new TreePath(dtm.getPathToRoot(cNode));
        removeSelectionPath(newPath);
        setSelectionPath(newPath);
        updateUI();
        updateUIFile(); // Et puu muutust laheks salvestada.
      }
    }
  }

  /**
   * Appends the task at the end, numbered child count plus one (two existing tasks give 3), with
   * one child node holding its lapsToString text.
   */
  public void addYlesanne(Ylesanne ylesanne) {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
    ylesanne.setNumber(root.getChildCount() + 1);
    DefaultMutableTreeNode pNode = new DefaultMutableTreeNode(ylesanne);
    DefaultMutableTreeNode cNode = new DefaultMutableTreeNode(ylesanne.lapsToString());
    pNode.add(cNode);
    // root.add sends no model event, so the view is redrawn by the updateUI call below.
    root.add(pNode);
    TreePath tp = new TreePath(((DefaultTreeModel)treeModel).getPathToRoot(pNode));
    setSelectionPath(tp);                            // Et toimuks sündmus.
    // Expanding shows the formula line, and the final scroll brings that child row into view.
    expandPath(tp);
    updateUI();
    updateUIFile();
    TreePath last = new TreePath(((DefaultTreeModel)treeModel).getPathToRoot(cNode));
    scrollPathToVisible(last);
  }

  /**
   * Returns the last node of the selected path, or null when nothing is selected.
   */
  private DefaultMutableTreeNode getSelectedNode() {
    TreePath currentSelection = getSelectionPath();
    if (currentSelection != null) {
      return (DefaultMutableTreeNode)(currentSelection.getLastPathComponent());
    } // end of if (currentSelection != null)
    return null;
  }

  /**
   * Collects the user objects of the root's children in display order, which is also number order.
   */
  public Vector getYlesanded() {
    Vector ylesanded = new Vector();
    Enumeration e = ((DefaultMutableTreeNode)treeModel.getRoot()).children();
    while (e.hasMoreElements()) {
      ylesanded.add(((DefaultMutableTreeNode)e.nextElement()).getUserObject());
    }
    return ylesanded;
  }

  /**
   * Save and save-as are enabled exactly when at least one task exists.
   */
  private void updateUIFile() {
    if (getYlesanded().size() == 0) {
      ylKoguFrame.setSaveEnabled(false);
      ylKoguFrame.setSaveAsEnabled(false);
    } else {
      ylKoguFrame.setSaveEnabled(true);
      ylKoguFrame.setSaveAsEnabled(true);
    }
  }

  /**
   * getRowCount is re-read on each pass, so rows revealed by an expansion are visited too. Row 0
   * is never expanded by this loop.
   */
  public void expandAll() {
    for (int i = 1; i < getRowCount(); i++) {
      expandRow(i);
    }
  }

  public void valueChanged(TreeSelectionEvent e) {
    DefaultMutableTreeNode cNode = getSelectedNode();
    if (cNode != null) {                    // Muidu NullPointerException.
      Object nodeObj = cNode.getUserObject();
      if (nodeObj instanceof String) { // Valemi rida.
        // Selecting a formula line moves the selection to its parent task, which fires this
        // listener again and takes the task branch. The root is excluded because it has no parent
        // to move to.
        if (!cNode.equals((DefaultMutableTreeNode)treeModel.getRoot()) ) {
          TreePath tp = new TreePath(((DefaultTreeModel)treeModel).
                              getPathToRoot(cNode.getParent()));
          setSelectionPath(tp);
        }
      } else {                              // Ülesanne.
        // Enables edit and delete. Move up is enabled unless the task is first, and move down
        // unless it is last, so with a single task both are off.
        ylKoguFrame.setEditDeleteEnabled(true);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        int index = root.getIndex(cNode);
        if (index != 0) {
          ylKoguFrame.setMoveUpEnabled(true);
        } else {
          ylKoguFrame.setMoveUpEnabled(false);
        }
        if (index != root.getChildCount() - 1) {
          ylKoguFrame.setMoveDownEnabled(true);
        } else {
          ylKoguFrame.setMoveDownEnabled(false);
        }
      }
    } else {
      // With no selection, the edit menu is disabled.
      ylKoguFrame.setEditMenuEnabled(false);
    }
  }

  /**
   * Vetoing every collapse keeps all expanded task nodes open.
   */
  public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
    throw new ExpandVetoException(e);
  }

  public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {}

  /**
   * Gives every task row the notok.gif icon, loaded from the classpath on each render, and clears
   * the icon on all other rows, so formula lines show text only.
   */
  class MyTreeCellRenderer extends DefaultTreeCellRenderer {

    public MyTreeCellRenderer() {}

    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean isSelected,
        boolean isExpanded,
        boolean isLeaf,
        int index,
        boolean hasFocus) {
      Component c = super.getTreeCellRendererComponent(
         tree, value, isSelected, isExpanded, isLeaf, index, hasFocus);
      DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)value;
      if (currentNode.getUserObject() instanceof Ylesanne) {
        Ylesanne ylesanne = (Ylesanne)currentNode.getUserObject();
        ((JLabel)c).setIcon(new ImageIcon(getClass().getResource("/Icons/notok.gif")));
      } else {
        ((JLabel)c).setIcon(null);
      }
      return c;
    }
  }

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * Both press and release go to commonAction, so a right-click reacts on either event.
   */
  public void mousePressed(MouseEvent e) {
    commonAction(e);
  }

  public void mouseReleased(MouseEvent e) {
    commonAction(e);
  }

  /**
   * On a right-click over a row, selects that row first, which runs valueChanged. For task rows it
   * then enables the move items by position and opens the popup at the click point. Clicks on
   * empty space or on formula rows show no popup.
   */
  private void commonAction(MouseEvent e) {
    if (MouseEvent.BUTTON3 == e.getButton()) {
      TreePath treePath = getPathForLocation(e.getPoint().x, e.getPoint().y);
      if (treePath != null) {
        (getSelectionModel()).setSelectionPath(treePath);
        DefaultMutableTreeNode currentNode
            = (DefaultMutableTreeNode)treePath.getLastPathComponent();
        if (currentNode.getUserObject() instanceof Ylesanne) {
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode)currentNode.getParent();
          int index = parent.getIndex(currentNode);
          if (index == 0) {
            moveUpLeaf.setEnabled(false);
          } else {
            moveUpLeaf.setEnabled(true);
          }
          if (index == parent.getChildCount() - 1) {
            moveDownLeaf.setEnabled(false);
          } else {
            moveDownLeaf.setEnabled(true);
          }
          leafPopupMenu.show(this, e.getPoint().x, e.getPoint().y);
        }
      }
    }
  }

  /**
   * The down arrow on a task row selects the next task directly, skipping its formula row. Nothing
   * is done here on the last task or on a formula row.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_DOWN) {
      DefaultMutableTreeNode cNode = getSelectedNode();
      if (cNode != null) {
        Object nodeObj = cNode.getUserObject();
        if (!(nodeObj instanceof String)) {    // Ülesanne.
          DefaultMutableTreeNode parent = (DefaultMutableTreeNode)cNode.getParent();
          TreeNode next = parent.getChildAfter(cNode);
          if (next != null) {
            TreePath tp = new TreePath(((DefaultTreeModel)treeModel).
                                getPathToRoot(next));
            setSelectionPath(tp);
          }
        }
      }
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}
}
