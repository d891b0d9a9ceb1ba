package selrivik.CommonUI;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The four 32x32 alert icons. No art ships with the project, so they are blank (transparent)
 * images created here.
 */
public class CUImages {
  public static Image imageWarning = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
  public static Image imageError = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
  public static Image imageConfirmation = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
  public static Image imageInformation = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
}
