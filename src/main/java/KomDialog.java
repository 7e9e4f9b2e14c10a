/*
 * Shows a modal dialog that splits a formula into labels, some movable and some fixed, so the user
 * can reorder the movable parts. Each constructor builds the labels and then calls show, which
 * blocks until OK, Cancel or the window's close button disposes the dialog; the caller then reads
 * getReturnStatus and getValem. Clicking a movable label selects it, tracked in selected. The back
 * and forward buttons swap its text with the nearest movable label in that direction through
 * vaheta, which also keeps the moved part scrolled into view.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class KomDialog extends JDialog
{
    /**
     * Labels in display order; each movable label's indeks equals its position here, so selected
     * can index this array directly.
     */
    private MyLabel[] labels;
    /**
     * selected is -1 while nothing is chosen; returnStatus stays RET_CANCEL unless OK is pressed.
     */
    private int selected = -1, returnStatus = Seadistus.RET_CANCEL;
    private JButton jButton2, jButton4, jButton3, jButton1;private JLabel jLabel1;
    private JPanel jPanel4,jPanel2,jPanel1,jPanel3,jPanel5;
    private JScrollPane jScrollPane1;

    /**
     * Interleaves the formulas with fixed operator labels. For valemid {A, B, C} and tehe '&' the
     * array has 5 slots holding A, &, B, &, C, with the formulas movable at indeks 0, 2 and 4.
     */
    public KomDialog(Frame parent,String[] valemid, char tehe,String kirjeldus) 
    {
        super(parent, true); initComponents();
        jLabel1.setText(kirjeldus);
        labels=new MyLabel[valemid.length*2-1];
        int counter=0;
	for (int i=0;i<valemid.length;i++)
	{
            // Skips the operator before the first formula.
            if(counter!=0)
            {
		labels[counter]=new MyLabel(String.valueOf(tehe),false,0);
		jPanel1.add(labels[counter++]);
            }
            labels[counter]=new MyLabel(valemid[i],true,counter);
            jPanel1.add(labels[counter++]);
	}
        
        setLocationRelativeTo(parent);
        // The dialog is modal, so this blocks and the constructor returns only after the dialog is
        // closed.
        show();
    }

    /**
     * Each range [algusIdx[i], loppIdx[i]) becomes a movable label with indeks i. For algusIdx
     * {0,2} and loppIdx {2,4} on a 5-character string, the labels are characters 0–1 and 2–3, plus
     * character 4 as a fixed tail.
     */
    public KomDialog(Frame parent,String valem, int[] algusIdx,
        int[] loppIdx, String kirjeldus) 
    {
        super(parent, true); initComponents();
        jLabel1.setText(kirjeldus);
	labels=new MyLabel[algusIdx.length+1];
	for (int i=0;i<algusIdx.length;i++)
	{
            labels[i]=new MyLabel(valem.substring(algusIdx[i],loppIdx[i]),true,i);
            jPanel1.add(labels[i]);
	}

	// The fixed tail starts at the last entry of loppIdx, so at least one range is required.
	labels[algusIdx.length]=new MyLabel(valem.substring(loppIdx[loppIdx.length-1],valem.length()),false,0);
	jPanel1.add(labels[algusIdx.length]);
        setLocationRelativeTo(parent);
        show();
    }
	
    public int getReturnStatus(){
        return returnStatus;
    }
	
    /**
     * Concatenates the current label texts, so after swaps it yields the reordered formula.
     */
    public String getValem(){
        StringBuffer sb=new StringBuffer("");
        for(int i=0;i<labels.length;i++)
            sb.append(labels[i].getText());
        return sb.toString();
    }

    class MyLabel extends JLabel
    {
        // boolean arvud tahistavad, kas labelit on lubatud kasutada komuteerimise korral
        int indeks; // labeli asukoht
        boolean liikuv;
	
	MyLabel(String text,boolean l, int idx)
	{
            super(text);
            liikuv=l;
            indeks=idx;
            // liikumatud labelid kuvatakse hallina
            if(!liikuv) setForeground(Color.LIGHT_GRAY);
            setFont(Seadistus.FONT);
            // A left click on a movable label turns it blue and turns the previous selection
            // black; clicking the label that is already selected leaves it selected.
            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e) {
                    if(e.getButton()==MouseEvent.BUTTON1 && liikuv)
                    {
                        setForeground(Color.BLUE);
                        if(!(selected==-1 || selected==indeks))
                            labels[selected].deselect();
                        selected=indeks;
                    }
                }
            });
	}
	public boolean onLiikuv(){return liikuv;}
	public void deselect(){ setForeground(Color.BLACK);}
    }
	
    /**
     * Swaps only texts, so every label keeps its place, indeks and movability, while the selection
     * follows the moved text to target.
     */
    private void vaheta(int source, int target)
    {
        String temp=labels[source].getText();
        labels[source].setText(labels[target].getText());
        labels[target].setText(temp);
        selected=target;
        labels[source].deselect();
        labels[target].setForeground(Color.BLUE);
        // Liikuda parajasti nähtaval
        JScrollBar sb=jScrollPane1.getHorizontalScrollBar();
        // Example: with a scroll value of 100 and 200 pixels visible, maxNäha is 300. A target at
        // x=280 with width 40 gives l=320, so a rightward move sets the value to 100+20+30=150,
        // leaving its right edge 30 pixels inside the view. The else branch does the same for the
        // left edge.
        int maxNäha=sb.getValue()+sb.getVisibleAmount();
        int a=labels[target].getLocation().x;
        int l=a+labels[target].getSize().width;
        if (source<target&&(l>maxNäha||maxNäha-l<30)) sb.setValue(sb.getValue()+(l-maxNäha)+30);
	else if (sb.getValue()>a||a-sb.getValue()<30) sb.setValue(a-30);
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel4 = new JPanel();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jPanel5 = new JPanel();
        jButton3 = new JButton();
        jButton4 = new JButton();

        // Closing from the window frame is routed through closeDialog, which behaves like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Reegli rakendamine");
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt) 
            {
                closeDialog(evt);
            }
        });

        jScrollPane1.setPreferredSize(new Dimension(500,50));
        // Alignment 1 is FlowLayout.CENTER and the horizontal gap is 0, so the labels sit side by
        // side like one continuous formula.
        jPanel1.setLayout(new FlowLayout(1,0, 5));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setViewportView(jPanel1);

        getContentPane().add(jScrollPane1, BorderLayout.CENTER);

        jButton1.setText("Ok");
        jButton1.setPreferredSize(new java.awt.Dimension(73, 26));
        jButton1.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel3.add(jButton1);
        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel3.add(jButton2);
		getContentPane().add(jPanel3, BorderLayout.SOUTH);
        jPanel4.setLayout(new BorderLayout());
        jLabel1.setText("label");
        jPanel2.add(jLabel1);
        jPanel4.add(jPanel2, java.awt.BorderLayout.NORTH);

        jPanel5.setLayout(new FlowLayout(1,0, 5));
        jButton3.setIcon(new ImageIcon(getClass().getResource("/Icons/back.gif"))); // NOI18N
        jButton3.setPreferredSize(new java.awt.Dimension(26, 26));
        jButton3.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                jButton3ActionPerformed(evt);
            }
        });

        jPanel5.add(jButton3);
        jButton4.setIcon(new ImageIcon(getClass().getResource("/Icons/forward.gif"))); // NOI18N
        jButton4.setPreferredSize(new java.awt.Dimension(26, 26));
        jButton4.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) 
            {
                jButton4ActionPerformed(evt);
            }
        });

        jPanel5.add(jButton4);
        jPanel4.add(jPanel5, BorderLayout.CENTER);
        getContentPane().add(jPanel4, BorderLayout.NORTH);
        pack();
    }//GEN-END:initComponents

    /**
     * Forward button: does nothing when no label is selected or the last label is selected.
     */
    private void jButton4ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton4ActionPerformed
    {//GEN-HEADEREND:event_jButton4ActionPerformed
        if(!(selected==-1 || selected>=labels.length-1))
        {
            int target=0;
            // Searches right for the first movable label; reaching the end without one returns
            // without a swap.
            for(int i=selected+1;i<labels.length;i++)
            {
                if(labels[i].onLiikuv()){target=i;break;}
                if(i==labels.length-1) return;
            }
            vaheta(selected,target);
        } 
    }//GEN-LAST:event_jButton4ActionPerformed
    
    /**
     * Back button: mirrors the forward search toward index 0 and returns if no movable label lies
     * to the left.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton3ActionPerformed
    {//GEN-HEADEREND:event_jButton3ActionPerformed
        if(!(selected==-1 || selected<=0))
        {
            int target=0;
            for(int i=selected-1;i>=0;i--)
            {
                if(labels[i].onLiikuv()){target=i;break;}
                if(i==0) return;
            }
            vaheta(selected,target);
        } 
    }//GEN-LAST:event_jButton3ActionPerformed
    
    /**
     * Cancel leaves returnStatus at its initial RET_CANCEL.
     */
    private void jButton2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton2ActionPerformed
    
    /**
     * OK is the only path that sets RET_OK before disposing.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        returnStatus=Seadistus.RET_OK;
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

}
