package WebFlow.ToolBar;

import WebFlow.Control.GOWControl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * The launcher's window: a toolbar whose button starts the browser command of GOWControl, and a
 * line that tells what came of it. Closing the window ends the program.
 */
public class MyToolBar extends JFrame implements ActionListener {

    GOWControl control;
    /**
     * A single space keeps the status line one text row high before anything has been shown.
     */
    JLabel status = new JLabel(" ");

    public MyToolBar(GOWControl control) {
	super(control.getUserName() + " - " + control.getUrlString());
	this.control = control;
	// Closing the window ends the whole JVM, not only this frame.
	setDefaultCloseOperation(EXIT_ON_CLOSE);

	JToolBar toolBar = new JToolBar();
	JButton browser = new JButton("Browser");
	browser.addActionListener(this);
	toolBar.add(browser);
	getContentPane().add(toolBar, BorderLayout.NORTH);
	getContentPane().add(status, BorderLayout.SOUTH);
    }

    public void actionPerformed(ActionEvent e) {
	String command = control.getBrowserCommand();
	try {
	    // exec(String) splits the command at whitespace and does not wait, so the status reports
	    // only that the process started.
	    Runtime.getRuntime().exec(command);
	    status.setText("Started: " + command);
	} catch (IOException ex) {
	    status.setText("Could not start " + command + ": " + ex.getMessage());
	}
    }
}
