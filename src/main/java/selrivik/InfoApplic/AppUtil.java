package selrivik.InfoApplic;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;

/** Images of the chart applet: images/app<i>.gif under the code base. */
public class AppUtil {
	/** 67 images; [66] is the window icon. */
	public static Image[] image_a = new Image[67];

	/** Loads the images; a blank 16x16 image stands in for each one that can't be had. */
	public static void loadImages(Applet a) {
		MediaTracker mt = new MediaTracker(a);
		for (int i = 0; i < image_a.length; i++) {
			try {
				image_a[i] = a.getImage(new URL(a.getCodeBase(), "images/app" + i + ".gif"));
				mt.addImage(image_a[i], i);
			}
			catch (Exception e) {
				image_a[i] = null;
			}
		}
		try {
			mt.waitForAll();
		}
		catch (InterruptedException e) {}
		for (int i = 0; i < image_a.length; i++)
			if (image_a[i] == null || mt.isErrorID(i))
				image_a[i] = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}
}
