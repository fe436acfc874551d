package gui;

import config.Config;

import gui.graphics.Sprite;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import model.TileMap;
import model.components.Player;
import model.components.Settable;

/**
 *renders the given map translated according to the focused player
 */
public class TileMapRenderer {
    
    private Image background;
    
    public void setBackground(Image i) {
        background = i;
    }

    public void draw(int playerFocus, Graphics2D g, 
        TileMap map, ResourceManager rm,
        int screenWidth, int screenHeight)
    {
    	
    	//get focusplayer
    	Player player=map.getPlayers()[playerFocus];

        Font font = new Font("Arial", Font.PLAIN, 12);
        g.setFont(font);

        int mapWidth = Config.tilesToPixels(map.getWidth());
        int mapHeight = Config.tilesToPixels(map.getHeight());

        // get the scrolling position of the map
        // based on player position
        int offsetX = screenWidth/2 - 
            Math.round(player.getX()) - Config.TILE_SIZE;
        // Centres the view on the player, shifted one tile. The clamps keep the view inside the
        // map, and max is applied last, so it wins when the map is narrower than the screen.
        // Example with an 800 px screen, a 2000 px map and a 32 px tile: x = 100 gives 268,
        // clamped to 0; x = 1900 gives -1532, clamped to -1200.
        offsetX = Math.min(offsetX, 0);
        offsetX = Math.max(offsetX, screenWidth - mapWidth);
        int offsetY = screenHeight/2 - 
            Math.round(player.getY()) - Config.TILE_SIZE;
        offsetY = Math.min(offsetY, 0);
        offsetY = Math.max(offsetY, screenHeight - mapHeight);

        // draw black background, if needed
        if (background == null || 
            screenHeight > background.getHeight(null))
        {
            // Black fills the screen when there is no background or the background is shorter than
            // the screen.
            g.setColor(Color.black);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }

        // draw background image
        if (background != null) {
            g.drawImage(background, offsetX,offsetY, null);
        }

        // draw the visible tiles, Paint the 1st layer of the tilemap (with terrains etc)
        int firstTileX = Config.pixelsToTiles(-offsetX);
        // The +1 covers a partly visible column on the right. Every row is drawn.
        int lastTileX = firstTileX+
            Config.pixelsToTiles(screenWidth) + 1;
        
        HashMap<String, Image> tileImages = rm.getTileImages();
        for (int y=0; y<map.getHeight(); y++) {
            for (int x=firstTileX; x<=lastTileX; x++) {
                Image image = 
                    tileImages.get(map.getTile(x,y));                
                // Tile keys with no loaded image are skipped.
                if (image != null) {
                    g.drawImage(image, 
                        Config.tilesToPixels(x) + offsetX,
                        Config.tilesToPixels(y) + offsetY,
                        null);
                }
            }
        }
        //paint the settable items (items that can be picked up (powerups - infected icon))
        Iterator<Settable> it=map.getSettables();
        while(it.hasNext()){
        	Settable s=it.next();
        	int x = Math.round(s.getX()) + offsetX;
            int y = Math.round(s.getY()) + offsetY;
            // Every settable type must have an entry in getOtherSprites().
            g.drawImage(rm.getOtherSprites().get(s.getType()).getCurrentAnimation().getImage(), x, y, null);
        }
        
        // Paint all players, first get the players and the player Sprites (each player has own gif/png)
        Player[] players=map.getPlayers();
        Sprite[] sprites=rm.getPlayerSprites();

        for(int i=0;i<players.length;i++){
        	Player p=players[i];
        	//a dead player perceives all players,
        	//a living player only perceives living players
        	if(!(player.isAlive())||p.isAlive()){
            int x = Math.round(p.getX()) + offsetX;
            int y = Math.round(p.getY()) + offsetY;
            //if player infected use infected icon
            if(p.isInfected()){
                // The infected sprite is at index players.length, so players.length must equal
                // Config.PLAYERS.length.
                g.drawImage(sprites[players.length].getCurrentAnimation().getImage(), x, y, null);
            }else{
        	//otherwise draw player with his animation icon
        	g.drawImage(sprites[i].getCurrentAnimation().getImage(), x, y, null);
        }
        }
        }



        /////RADAR////////

        //if player has radar -> draw transparent radar screen in lower right-corner
        if(player.isRadar()){
        	//define radar size
        	int radarMaxX=mapWidth/10;
        	int radarMaxY=mapHeight/10;
            //define offset of radar in window
        	int radarStartX=screenWidth-(radarMaxX+10);
        	int radarStartY=screenHeight-(radarMaxY+10);

            //set color of radar screen(transparent grey) and border
        	g.setColor(new Color(128, 128, 128, 128));
    		g.fillRect(radarStartX, radarStartY, radarMaxX, radarMaxY);
    		g.setColor(new Color(0, 90, 0, 90));
    		g.draw3DRect(radarStartX, radarStartY, radarMaxX, radarMaxY, true);
    		//draw all players
    		for (int i=0;i<players.length;i++){
    			Player p=map.getPlayers()[i];
    			//a dead player sees all players, a living player only living ones
    			if (!(player.isAlive()) || p.isAlive()){
    				//draw other players with blue color, draw self in green
    				if(!p.equals(player)){
    					g.setColor(Color.blue);
    				}else{
    					g.setColor(Color.green);
    				}
    				//infected in red
    				if(p.isInfected()){
    					g.setColor(Color.red);
    				}
    				//calculate target position on radarScreen
    				int radarX=(int)((p.getX()/mapWidth)*radarMaxX)+radarStartX;
    				int radarY=(int)((p.getY()/mapHeight)*radarMaxY)+radarStartY;
    				//draw on radarscreen
    				g.fillArc(radarX, radarY, 4, 4, 0, 360);
    				// Player names on the map are drawn only while the focus player has radar.
    				g.drawString(Config.PLAYERS[i],(int)p.getX()+offsetX,(int)p.getY()+offsetY);
    			}
    		}
        }
        ///// INFO info panel for all players	//////////
        //panel is transparent
        int xtl=15;
        // The panel bottom is at y = 595, with 40 px per player. For 4 players the top is at 435.
        int ytl=595-(players.length*40);
        int xSize=135;
        int ySize=40;
        //start image positions 5px from border
        int imageX=xtl+5;
        int imageY=ytl+5;
      //set color of info screen(transparent grey) and border
    	g.setColor(new Color(128, 128, 128, 128));
		g.fillRect(xtl, ytl, xSize, ySize*players.length);
		g.setColor(new Color(0, 90, 0, 90));
		g.draw3DRect(xtl, ytl, xSize, ySize*players.length, true);

		//draw info of all players
		imageY=imageY-ySize;
        for(int i=0;i<players.length;i++){
			Player p=map.getPlayers()[i];
        	imageY=imageY+ySize;
        	//retrieve the right photo depending on if the player is infected
        	//or depending on the playername (name=gif/png name in images directory)
        	String thumbPath = null;
        	if(p.isInfected()){
        		thumbPath = "/images/Thumbs/Infected.png";
        	}else{
        		// Thumbnail file names come from the player names.
        		thumbPath = "/images/Thumbs/" + p.getName() + ".gif";
        	}
        	Image playerPic=new ImageIcon(getClass().getResource(thumbPath)).getImage();
            String health="";
            String cpu="";
            String ready="";
            //determine if human or cpu player
            if(p.isCPU()){
            	cpu="cpu";
            }else{
            	cpu="human";
            }
            //determine color and font of name depending on if player is infected or not
            if(p.isInfected()){
            	//if infected color name red and bold
            	g.setColor(new Color(255,40,40));
            	g.setFont(g.getFont().deriveFont(Font.BOLD));
            }else{
            	//if not infected color green and use non-bold font
            	g.setColor(Color.green);
            	g.setFont(g.getFont().deriveFont(Font.PLAIN));
            	//if player is not alive, write this
            	health="DEAD";
            }
            //if alive display remaining health
            if(p.isAlive()){
            	health=p.getHealth()+"%";
            }
            if(p.isReady()){
            	ready="ready";
            }
         
            //draw playerpic
            g.drawImage(playerPic,imageX,imageY, null);
            //draw name
            g.drawString(p.getName(),imageX+40,imageY+13);
            //draw health
            g.drawString(health,imageX+90,imageY+13);
            //draw human/cpu & score & readyness (for waiting state)
            g.drawString(cpu+" "+"score: "+p.getScore()+" "+ready,imageX+40,imageY+28);
        }
        
    }
}
