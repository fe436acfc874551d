package gui;

import config.Config;

import gui.graphics.Animation;
import gui.graphics.Sprite;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import model.components.Gem;
import model.components.Player;

/**
 * resourcemanager manages the game resources (all tiles, creature sprites and
 * other sprites such as power-ups)
 */
public class ResourceManager implements Serializable {
	static final long serialVersionUID = 42;

	// hashmap with all tiles
	private HashMap<String, Image> tileImages = new HashMap<String, Image>();
	// graphics configuration (from gameManager)
	private GraphicsConfiguration gc;
	// array containing the sprites (gif/png) for each player on the map
	private Sprite[] playerSprites = new Sprite[Config.PLAYERS.length + 1];
	// for other types of sprites
	private HashMap<Integer, Sprite> otherSprites = new HashMap<Integer, Sprite>();

	/**
	 * resourcemanager loads all the resources (sprites/images/animations)
	 */
	public ResourceManager(GraphicsConfiguration gc) {
		// graphic configuration passed on by gamemanager
		this.gc = gc;
		// load all the player sprites
		loadCreatureSprites();
		// load the power-up sprites
		loadPowerUpSprites();
		// load the tileimages
		loadTileImages();
	}

	/**
	 * updates the playersprite according to velocity direction of the player's sprite will point in that direction
	 * @param player
	 * @param elapsedTime
	 */
	public void updatePlayerSprite(Player player, long elapsedTime) {
		// get the right sprite, if infected the infected sprite is used
		Sprite sprite;
		// Infection takes precedence over the player's own sprite. Player IDs index this array, so
		// they must lie in 0..Config.PLAYERS.length-1.
		if (player.isInfected()) {
			sprite = playerSprites[Config.PLAYERS.length];
		} else {
			sprite = playerSprites[player.getID()];
		}

		// With zero velocity the current animation is kept, so a stopped player keeps facing its
		// last direction.
		Animation newAnim = sprite.getCurrentAnimation();

		// update the right animation, the animated sprite for the
		// appropriate direction is put in newanim
		if (player.getVelocityX() < 0) {
			newAnim = sprite.getLeftAnim();
		} else if (player.getVelocityX() > 0) {
			newAnim = sprite.getRightAnim();
		} else if (player.getVelocityY() < 0) {
			newAnim = sprite.getUpAnim();
		} else if (player.getVelocityY() > 0) {
			newAnim = sprite.getDownAnim();
		}
		// Switching to a different animation restarts it; an unchanged animation keeps advancing.
		if (sprite.getCurrentAnimation() != newAnim) {
			newAnim.start();
			sprite.setCurrentAnimation(newAnim);
		} else {
			newAnim.update(elapsedTime);
		}
	}

	public void updateSettableSprites(long elapsedTime) {
		// update other sprites
		Iterator<Integer> it = otherSprites.keySet().iterator();
		while (it.hasNext()) {
			// All other sprites advance every update, whether or not they appear on the map.
			otherSprites.get(it.next()).getCurrentAnimation().update(elapsedTime);
		}
	}

	// GETTERS

	public HashMap<String, Image> getTileImages() {
		return tileImages;
	}

	public Sprite[] getPlayerSprites() {
		return playerSprites;
	}

	public HashMap<Integer, Sprite> getOtherSprites() {
		return otherSprites;
	}

	// LOAD RESOURCES

	/**
	 * gets an image from the images folder
	 * 
	 * @param name
	 *            name of the image (without path, included extension)
	 * @return image or null
	 */
	public Image loadImage(String name) {
		// A missing file ends in an exception here, so null is returned. loadTileImages relies on
		// that null to stop.
		try {
			// get the image from /images
			return new ImageIcon(getClass().getResource("/images/" + name)).getImage();
		} catch (Exception e) {

			System.out.println("cannot load image:" + "/images/" + name);
			return null;
		}
	}

	/**
	 * gets a mirror image of given image
	 * 
	 * @param image
	 *            the image to convert to his mirror image
	 * @return an image which is the mirror image of the given image
	 */
	public Image getMirrorImage(Image image) {
		return getScaledImage(image, -1, 1);
	}

	/**
	 * gets a flipped image of given image
	 * 
	 * @param image
	 *            the image to convert to his flipped image
	 * @return an image which is the upside down version of the given image
	 */
	public Image getFlippedImage(Image image) {
		return getScaledImage(image, 1, -1);
	}

	/**
	 * turns an image left-right or up-down
	 * 
	 * @param image
	 * @param x
	 *            mirror effect holds -1,1
	 * @param y
	 *            flip upside down holds -1,1
	 * @return the transformed image
	 */
	private Image getScaledImage(Image image, float x, float y) {
		// Scale image from (0,image.getWidth()) to (0,-image.getWidth())
		// and from (0,image.getHeight()) to (0,-image.getHeight()).
		AffineTransform transform = new AffineTransform();
		transform.scale(x, y);
		// Mirror example: with x = -1 and a width of 32, the shift is -32, so pixel 0 lands at 32
		// and pixel 32 at 0, keeping the image in place.
		transform.translate((x - 1) * image.getWidth(null) / 2, (y - 1) * image.getHeight(null) / 2);

		// Create a compatible image of the same size.
		Image newImage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), Transparency.BITMASK);

		// Paint the reflection.
		Graphics2D g = (Graphics2D) newImage.getGraphics();
		g.drawImage(image, transform, null);
		g.dispose();

		return newImage;
	}

	/**
	 * loads all the player sprites defined in the Config.PLAYERS in images directory
	 */
	public void loadCreatureSprites() {

		try {
			// creature sprites load
			// gets the required sprites for all directions
			final int NB_STATES = 4;
			// Row layout: 0 is left (loaded), 1 is right (mirror of left), 2 is up and 3 is down.
			// Columns follow Config.PLAYERS.
			Image[][] images = new Image[NB_STATES][Config.PLAYERS.length];

			// load image array left direction
			for (int i = 0; i < images[0].length; i++) {
				images[0][i] = loadImage(Config.PLAYERS[i] + ".gif");
			}

			images[1] = new Image[images[0].length];
			// get the mirror image for each right dir object
			for (int i = 0; i < images[0].length; i++) {
				images[1][i] = getMirrorImage(images[0][i]);
			}

			images[2] = new Image[images[0].length];
			// load image array up direction
			for (int i = 0; i < images[0].length; i++) {
				images[2][i] = loadImage(Config.PLAYERS[i] + "Up.gif");
			}
			
			images[3] = new Image[images[0].length];
			// load image array down direction
			for (int i = 0; i < images[0].length; i++) {
				images[3][i] = loadImage(Config.PLAYERS[i] + "Down.gif");
			}

			Animation[][] playerAnim = new Animation[NB_STATES][Config.PLAYERS.length];
			// create sprites, add animations
			for (int j = 0; j < Config.PLAYERS.length; j++) {
				//adds the 4 animations to array for each player
				for (int i = 0; i < NB_STATES; i++) {
					// Every direction is a single frame shown for 10000 ms.
					playerAnim[i][j] = createPlayerAnim(images[i][j]);
				}
				//store the 4 animations for each player in array
				playerSprites[j] = new Sprite(playerAnim[0][j], playerAnim[1][j],
						playerAnim[2][j],playerAnim[3][j]);
			}
			// special set of animations for infected player (all players use this when infected)
			Image imgLeft = loadImage("Infected.png");
			Animation animLeft = new Animation();
			animLeft.addFrame(imgLeft, 10000);
			Animation animRight = new Animation();
			animRight.addFrame(getMirrorImage(imgLeft), 10000);
			Animation animUp = new Animation();
			animUp.addFrame(loadImage("InfectedUp.png"), 10000);
			Animation animDown = new Animation();
			animDown.addFrame(loadImage("InfectedDown.png"), 10000);
			//add the 4 animations for the infected to the playersprites array
			playerSprites[Config.PLAYERS.length] = new Sprite(animRight, animLeft, animUp,animDown);

		} catch (Exception e) {
			// Any failure leaves the remaining sprite slots null.
			System.out.println("Resource Manager Exception: " + e);
			e.printStackTrace();
		}
	}

	// sprites are keyed by settable type
	private void loadPowerUpSprites() {
		Animation anim;
		// health regen sprite
		anim = new Animation();
		anim.addFrame(loadImage("health1.png"), 150);
		anim.addFrame(loadImage("health2.png"), 150);
		anim.addFrame(loadImage("health3.png"), 150);
		// Repeating health2 makes the frames play 1-2-3-2, a 600 ms loop.
		anim.addFrame(loadImage("health2.png"), 150);
		// Keys are Gem type constants, which the renderer looks up by Settable.getType().
		otherSprites.put(Gem.LIFE, new Sprite(anim));
		// base animation for all radar sprites
		anim = new Animation();
		anim.addFrame(loadImage("radar1.png"), 100);
		anim.addFrame(loadImage("radar2.png"), 100);
		anim.addFrame(loadImage("radar3.png"), 100);
		anim.addFrame(loadImage("radar4.png"), 100);
		anim.addFrame(loadImage("radar5.png"), 100);
		anim.addFrame(loadImage("radar6.png"), 100);
		anim.addFrame(loadImage("radar7.png"), 100);
		// 8 frames of 100 ms give an 800 ms loop.
		anim.addFrame(loadImage("radar8.png"), 100);

		otherSprites.put(Gem.RADAR, new Sprite(anim));

		anim = new Animation();
		anim.addFrame(loadImage("dead.gif"), 10000);
		otherSprites.put(Gem.DEAD, new Sprite(anim));


	}

	/**
	 * create an animation for player sprites
	 * @param image
	 * @return a single-frame animation
	 */
	private Animation createPlayerAnim(Image image) {
		// create animation for a player
		Animation anim = new Animation();
		anim.addFrame(image, 10000);
		return anim;
	}

	/**
	 * get all images for the tiles on the maps load them into the tileImages
	 * HashMap and associate them with the character in the map sheet
	 */
	public void loadTileImages() {
		// keep loading tile images until no more tile images are found
		Image img;
		String name;
		//for every letter of the alphabet check if corresponding image is found
		for (char ch = 'A'; true ; ch++) {
			name = "tile_" + ch + ".png";
			img = loadImage(name);
			//if no image is found, stop loading
			if (img == null) {
				break;
			}
			tileImages.put("tile_" + ch, loadImage(name));
		}
	}
}
