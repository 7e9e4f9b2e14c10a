/*
 * Helpers that let a test thread drive Swing. edt runs a task on the event dispatch thread and
 * waits up to OOTA_MS, while hiljem queues a task without waiting and tulemus collects its result
 * later under the same limit. An action that opens a modal dialog must go through hiljem or
 * vajuta, because its EDT task cannot finish until the dialog closes. The test thread then finds
 * that dialog with dialoog or vasta, which poll through oota, and operates it with nupp, hiir and
 * klahv. Component lookups use koik, a depth-first walk that also enters menu popups.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Testide abiline: juhib Swingi aknaid testi lõimest. Tegevus, mis avab modaalse dialoogi, käib
 * EDT-s hiljem(); test ise ei oota kunagi modaalse dialoogi taga, vaid leiab selle ja vastab.
 */
final class Aken {

    /**
     * A single 10-second limit used both by each get and by each polling loop. Since every poll in
     * oota calls edt, which can itself wait this long, a poll loop can overrun the limit.
     */
    static final long OOTA_MS = 10000;

    private Aken() {}

    /** Teeb tegevuse EDT-s ja ootab selle tulemust. */
    static <T> T edt(Callable<T> c) {
        FutureTask<T> t = new FutureTask<T>(c);
        // When already on the EDT the task runs inline. Posting it with invokeLater and then
        // blocking in get would leave the EDT waiting on itself until the timeout.
        if (SwingUtilities.isEventDispatchThread()) t.run();
        else SwingUtilities.invokeLater(t);
        return tulemus(t);
    }

    static void edt(Runnable r) {
        // Executors.callable wraps the Runnable so that it returns null, so this overload yields
        // no value.
        edt(Executors.callable(r));
    }

    /** Käivitab tegevuse EDT-s ega oota seda; tulemus tuleb get() kaudu. */
    static <T> FutureTask<T> hiljem(Callable<T> c) {
        FutureTask<T> t = new FutureTask<T>(c);
        // Returns at once; the caller keeps the FutureTask and later waits on it with tulemus.
        SwingUtilities.invokeLater(t);
        return t;
    }

    static FutureTask<Object> hiljem(Runnable r) {
        return hiljem(Executors.callable(r));
    }

    static <T> T tulemus(FutureTask<T> t) {
        try {
            // If the task has not finished within OOTA_MS, the TimeoutException falls through to
            // the generic catch below.
            return t.get(OOTA_MS, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Unchecked exceptions thrown inside the task are rethrown unchanged, so a caller can
            // catch a specific type, such as TeisendusException, coming from an EDT task.
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            // Errors, including a failed assertion on the EDT, and checked causes arrive wrapped
            // in a RuntimeException.
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            // Timeouts and interrupts of the waiting thread also surface as RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** Valib puus juure i-nda alluva. */
    static void valiRida(final JTree puu, final int i) {
        edt(new Runnable() {
            public void run() {
                Object juur = puu.getModel().getRoot();
                // Builds the two-step path root → child i, so only direct children of the root can
                // be selected this way.
                puu.setSelectionPath(new TreePath(new Object[] {juur, puu.getModel().getChild(juur, i)}));
            }
        });
    }

    /** Kordab EDT-s kontrolli, kuni see annab tulemuse; muidu kukub testi. */
    static <T> T oota(Callable<T> kontroll, String viga) {
        // The deadline is fixed once before the loop. Every attempt, however slow, counts against
        // the same OOTA_MS.
        long lopp = System.currentTimeMillis() + OOTA_MS;
        while (System.currentTimeMillis() < lopp) {
            // The check runs on the EDT because it reads Swing state; a null result means "not
            // yet".
            T t = edt(kontroll);
            if (t != null) return t;
            // Waits 20 ms between attempts so the EDT has time to open and lay out windows.
            uinu(20);
        }
        // After the deadline the test fails with the caller's message.
        throw new AssertionError(viga);
    }

    /** Ootab nähtavat dialoogi, mille pealkiri algab antud tekstiga. */
    static JDialog dialoog(final String pealkiri) {
        return oota(new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : Window.getWindows()) {
                    // A dialog whose title is null is skipped. Dialogs that contain a JOptionPane
                    // are also excluded, so a message box with a matching title is left for vasta.
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
                            && ((JDialog) w).getTitle().startsWith(pealkiri)
                            && leia((JDialog) w, JOptionPane.class) == null) return (JDialog) w;
                }
                return null;
            }
        }, "Dialoogi '" + pealkiri + "' ei avatud");
    }

    /** Ootab, kuni EDT on varem järjekorda pandud tegevused lõpetanud. */
    static void ooda() {
        // invokeLater runs tasks in the order they were queued, so once this empty task has
        // finished, every task queued before it has finished too.
        tulemus(hiljem(new Runnable() { public void run() {} }));
    }

    /** Nupp, mille vihjetekst on antud. */
    static AbstractButton vihjega(Container c, String vihje) {
        // Returns the first match in depth-first order; it fails the test if nothing matches.
        for (AbstractButton b : koik(c, AbstractButton.class)) {
            if (vihje.equals(b.getToolTipText())) return b;
        }
        throw new AssertionError("Pole nuppu vihjega " + vihje);
    }

    /** Ootab sõnumiakent (JOptionPane), vastab valikuga ja tagastab sõnumi teksti. */
    static String vasta(final int valik) {
        return oota(new Callable<String>() {
            public String call() {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing()) continue;
                    // Takes the first showing dialog that contains an option pane; any other
                    // windows are ignored.
                    JOptionPane p = leia((JDialog) w, JOptionPane.class);
                    if (p != null) {
                        // Setting the value closes a dialog created by JOptionPane's standard
                        // methods, and the blocked show… call returns this choice.
                        p.setValue(Integer.valueOf(valik));
                        // String.valueOf also turns a non-string or null message into text.
                        return String.valueOf(p.getMessage());
                    }
                }
                return null;
            }
        }, "Teadet ei tulnud");
    }

    /** Sulgeb teate ja tagastab selle teksti. */
    static String teade() {
        return vasta(JOptionPane.OK_OPTION);
    }

    static <T extends Component> T leia(Container c, Class<T> k) {
        List<T> l = koik(c, k);
        // Returns the first match in depth-first order, or null when there is none.
        return l.isEmpty() ? null : l.get(0);
    }

    static <T extends Component> List<T> koik(Container c, Class<T> k) {
        List<T> l = new ArrayList<T>();
        koguda(c, k, l);
        return l;
    }

    private static <T extends Component> void koguda(Container c, Class<T> k, List<T> l) {
        for (Component x : c.getComponents()) {
            // A matching container is still searched further, so a parent is listed before any
            // matches nested inside it.
            if (k.isInstance(x)) l.add(k.cast(x));
            // A JMenu keeps its items in its popup menu rather than among its own components, so
            // the search goes there instead.
            if (x instanceof JMenu) koguda(((JMenu) x).getPopupMenu(), k, l);
            else if (x instanceof Container) koguda((Container) x, k, l);
        }
    }

    /** Nupp või menüükäsk, mille tekst on täpselt antud. */
    static AbstractButton nupp(Container c, String tekst) {
        for (AbstractButton b : koik(c, AbstractButton.class)) {
            if (tekst.equals(b.getText())) return b;
        }
        throw new AssertionError("Pole nuppu " + tekst);
    }

    /** Vajutab nuppu EDT-s ega oota; sobib ka siis, kui see avab modaalse dialoogi. */
    static FutureTask<Object> vajuta(final AbstractButton b) {
        // doClick(0) presses and releases the button with no visible delay. The task is not
        // awaited, because a modal dialog opened by the click keeps the task running until the
        // dialog closes.
        return hiljem(new Runnable() { public void run() { b.doClick(0); } });
    }

    static void hiir(final Component c, final int nupp) {
        edt(new Runnable() {
            public void run() {
                // Any button other than BUTTON1 is sent with BUTTON3's mask.
                int mask = nupp == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
                // Only a MOUSE_PRESSED event is sent, at (1,1) with a click count of 1. No release
                // or click event follows, so only press handlers react.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), mask, 1, 1, 1, false, nupp));
            }
        });
    }

    /** Annab klahvivajutuse otse komponendi kuularitele, sõltumata fookusest. */
    static FutureTask<Object> klahv(final Component c, final int kood) {
        return hiljem(new Runnable() {
            public void run() {
                // The events carry no modifiers and no character. They are passed straight to the
                // component's KeyListeners, so focus, key bindings and parent components play no
                // part.
                KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, kood, KeyEvent.CHAR_UNDEFINED);
                for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
                e = new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, kood, KeyEvent.CHAR_UNDEFINED);
                for (KeyListener l : c.getKeyListeners()) l.keyReleased(e);
            }
        });
    }

    static void sulgeKoik() {
        edt(new Runnable() {
            public void run() {
                // getWindows also returns hidden windows that were never disposed, so windows left
                // over from a failed test are removed as well.
                for (Window w : Window.getWindows()) w.dispose();
            }
        });
    }

    static void uinu(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt during the pause becomes an unchecked exception, which ends the
            // surrounding wait or test.
            throw new RuntimeException(e);
        }
    }
}
