package net.dalmedex.common.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Overlay that takes input away from the window beneath it and paints a message, a progress bar
 * and a time line.
 */
public class GlassPane  extends JComponent {

    private static final long serialVersionUID = -5657984350421034763L;
   
	private int progress, max, value;
    private boolean running;
    private String message, elapsedTimeMessage;
  	private long startTime, lastUpdate;
  	private boolean timeEstimate, showPercent;
    
	private static final Color[] GRADIENT_COLORS = { new Color(194, 201, 244), new Color(92, 120, 191) },
								 ALPHA_COLORS = { new Color(0, 0, 0, 127), new Color(255, 255, 255, 0)};
	
	private static final int PROGRESS_BAR_WIDTH = 150, PROGRESS_BAR_HEIGHT = 15;
	
	public static final int AUTO_SCROLL = -1;

    public GlassPane() {
    	this(null);
    }
    
   	public GlassPane(String message) {
		this.message = message == null ? "" : message;
        running = false;
        max = 100;
        // -1, the same as AUTO_SCROLL, selects the endless animation instead of a set value.
        value = -1;	// default to infinite mode
        timeEstimate = true;
        showPercent = true;
        elapsedTimeMessage = "";
		init();
		disable();
	}
   	
	private void init() {
		// Empty listeners make this pane receive mouse and key events, so the components
		// underneath get none while it is shown.
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseMotionAdapter() {});
        addKeyListener(new KeyAdapter() {});
        // Keeps Tab from moving focus out of the pane.
        setFocusTraversalKeysEnabled(false);
        addComponentListener(new ComponentAdapter() {
			@Override public void componentShown(ComponentEvent evt) {
				requestFocusInWindow();
			}
		});
        setBackground(Color.GRAY);
        setFont(new Font("Default", Font.BOLD, 16));
	}

	/**
	 * Sets the progress bar message
	 * @param message progress bar message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Sets the max value of the progress bar, defaults to 100
	 * @param max
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Sets to value of the progress bar
	 * Setting the value to '-1' will result in an infinite progress bar
	 * Setting the value to any other ordinal can be used to control progress bar
	 * completion where the value is below the max result
	 * @param value
	 */
	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * These call super.setVisible directly; going through this class's setVisible would start or
	 * stop the animator.
	 */
	@Override public void disable() {
		super.setVisible(false);
	}
	
	@Override public void enable() {
        super.setVisible(true);
	}
	
	/**
	 * indicates if an approximate time to will automatically be displayed 
	 */
	public boolean getTimeEstimate() {
		return timeEstimate;
	}


	public void setTimeEstimate(boolean timeEstimate) {
		this.timeEstimate = timeEstimate;
	}
	
	/**
	 * sets if the progress percent should be display or not
	 * @param shouldShow boolean
	 */
	public void setShowPercent(boolean shouldShow) {
		showPercent = shouldShow;
	}

	@Override
	public void setVisible(boolean visible) {
		// Only one animator runs at a time; showing again while running does nothing. Hiding only
		// clears running, and the thread hides the pane on its next pass, within about 80 ms.
		if(visible && !running) {
			Thread animationThread = new Thread("Progress_Animator") {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							enable();
						}	
					});
					progress = 0;
					startTime = System.currentTimeMillis();
					while(running) {
						if(value == -1)
							progress = progress == max ? 0 : progress + 1;
						else
							progress = value;
						
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								repaint();
							}	
						});

						try {
							Thread.sleep(80);
						} catch (InterruptedException e) { }
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							disable();
						}	
					});
					// Restores endless mode and max 100 so the next showing starts from the
					// defaults.
					value = AUTO_SCROLL;
					max = 100;
				}
			};
			running = true;
			animationThread.start();
		} else if(!visible)
			running = false;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Rectangle clip = g.getClipBounds();
		
		// Set the opacity for the background to be painted.
		AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f);
		Composite composite = g2.getComposite();
		g2.setComposite(alpha);
		
		// Paint the background.
		g2.setColor(getBackground());
		g2.fillRect(clip.x, clip.y, clip.width, clip.height);		
		
		// Get the font metrics used to position the message and the bar.
		FontMetrics metrics = g.getFontMetrics();
		
		int x = (getWidth() - PROGRESS_BAR_WIDTH) / 2,
			y = ((getHeight() - PROGRESS_BAR_HEIGHT) - metrics.getDescent()) / 2;

		g2.setColor(Color.BLACK);
		g2.drawString(message, x, y);
		
		// The estimate is recomputed at most once a second and the last text is reused in between.
		if(timeEstimate && System.currentTimeMillis() - lastUpdate >= 1000)
			elapsedTimeMessage = timeEstimate();
		
		g2.drawString(elapsedTimeMessage, x, y + 35);
		
		
		// Draw the the background of the rectangle
		y += metrics.getDescent();
		// Fill width is proportional: progress 50 of max 100 gives 75 of the 150 px.
		int w = (int)(PROGRESS_BAR_WIDTH * ((float) progress / max)),
			h = PROGRESS_BAR_HEIGHT;
		
		Paint paint = g2.getPaint();
		
		g2.setComposite(composite);
		
		// draw progress bar
		Paint gradient = new GradientPaint(x, y, Color.GRAY, x, y + h, Color.WHITE);
		g2.setPaint(gradient);
		g2.fillRect(x, y, PROGRESS_BAR_WIDTH, PROGRESS_BAR_HEIGHT);
		// draw percent fill
		gradient = new GradientPaint(new Point2D.Float(x, y), GRADIENT_COLORS[0], new Point2D.Float(x + 20, y), GRADIENT_COLORS[1], true);
		g2.setPaint(gradient);
		g2.fillRect(x, y, w, h);
		gradient = new GradientPaint(new Point2D.Float(x, y), ALPHA_COLORS[0], new Point2D.Float(x, y + h/2), ALPHA_COLORS[1], true);
		g2.setPaint(gradient);
		g2.fillRect(x, y, w, h);
		
		
		g2.setComposite(alpha);
		g2.setPaint(paint);
		g2.drawRect(x, y, PROGRESS_BAR_WIDTH, PROGRESS_BAR_HEIGHT);
		g2.setComposite(composite);
		
		if(value != -1 && showPercent) {
			// Cut to five characters: 33.333... shows as "33.33", and 100.0 stays "100.0".
			String percent = String.valueOf(((double) progress / max) * 100);
			if(percent.length() >= 5)
				percent = percent.substring(0, 5);
			g2.drawString(percent + "%", x + 50, y + 14);
		}
	}
	
	// time estimate method, called from painting at most once every second
	private String timeEstimate() {
		lastUpdate = System.currentTimeMillis();
		String message = "";

		long elapsedTime = System.currentTimeMillis() - startTime;
		long time = 1;
		// if no value is set to track progress then display elapsed time
		if(value == -1) {
			message += "Elapsed time ";
			time = elapsedTime;
		} else {
			message += "Time left ~";
			
			// if no progress has been made at all then do not display message.
			if(progress == 0) {
				// Returning early also avoids dividing by zero progress.
				return "Time left ~";
			}
			// Linear extrapolation: 30000 ms elapsed at 25 of 100 gives 30000 * 75 / 25 = 90000
			// ms, shown as "01:30".
			time = (elapsedTime * (max - progress) / progress);
		}
		
		long seconds = time / 1000, hours = seconds / 3600;
					seconds = seconds % 3600;
		long minutes = seconds / 60;	seconds = seconds % 60;

		// Hours appear only when non-zero: 3725 s shows as "01:02:05".
		if(hours > 0) {
			if(hours < 10)
				message += "0";
			message += String.valueOf(hours) + ":";
		}
		
		if(minutes < 10)
			message += "0";
		message += String.valueOf(minutes) + ":";
		if(seconds < 10)
			message += "0";
		message += String.valueOf(seconds);
		return message;
	}
}
