/*
 * Loads icons from class-path resources under "res/" and caches them by path in a static map
 * shared by all callers. When loading fails, it substitutes a 16-by-16 white square.
 */
package peng.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconManager {

	protected static HashMap<String,Icon> icons = new HashMap<String,Icon>();
	
	
	public static ImageIcon getIcon(String iconpath){
		if (!icons.containsKey(iconpath)){
			try{
				String respath = "res.";
				int classnamestartidx = respath.lastIndexOf(".");
				respath = respath.substring(0, classnamestartidx);
				respath = respath.replace('.', '/');
				// The steps above reduce "res." to "res", so "open.png" resolves to
				// "res/open.png".
				respath = respath+"/"+iconpath;
				URL imageUrl = ClassLoader.getSystemResource(respath);
				Icon icon = new ImageIcon(imageUrl);
				icons.put(iconpath, icon);
			}catch(Exception e){
				System.err.println("[IconManager] Could not load the icon " + iconpath);
				// The failed path is not cached, so later calls retry it; this call returns the
				// shared "dummy" icon instead.
				iconpath = "dummy";
				if (!icons.containsKey(iconpath)){
					// drawn white square instead of this icon
					BufferedImage bi = new BufferedImage(16,16,BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = (Graphics2D)bi.getGraphics();
					g.setColor(Color.white);
					g.fillRect(0,0,16,16);
					Icon dummy = new ImageIcon(bi);
					icons.put("dummy", dummy);
				}
			}
		}
		
		return (ImageIcon)icons.get(iconpath);		
	}
	
	
	
}
