package model;

import config.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import model.components.Gem;
import model.components.Player;
import model.components.Settable;

/** 
	La classe TileMap contient les informations relatives
	aux tuiles, les terrains, ainsi que les bonhommes
	dessus.
*/
public class TileMap implements Serializable {

    static final long serialVersionUID = 42L;

    private String[][] tiles;
	private LinkedList<Settable> settables;
	private Player[] players;
	
	/** 
		Initialise un nouveau TileMap.
	*/
	public TileMap() {
        settables = new LinkedList<Settable>();
        players = new Player[ Config.PLAYERS.length ];
	}
    /** 
            Retourne le nombre de tuiles de la map horizontalement.
    */
	public int getWidth() {
		// tiles is indexed [x][y], so width is the first dimension. Both getters require loadMap
		// to have run, and getHeight also needs a width above 0.
		return tiles.length;
	}
	
	 /** 
            Retourne le nombre de tuiles de la map verticalement.
     */
	public int getHeight() {
		return tiles[0].length;
	}

	/** 
            Retourne la tuile à la position donnée.
    */
	public String getTile(int x, int y) {
		// Off-map positions return null, so isFree treats them as empty.
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
			return null;
		} else {
			return tiles[x][y];
		}
	}
	
	/** 
            Définit la tuile à la position donnée.
    */
	public void setTile(int x, int y, String tile) {
		// There is no bounds check here; positions outside the map throw
		// ArrayIndexOutOfBoundsException.
		tiles[x][y] = tile;		
	}

	/** 
            Retourne les joueurs
    */
	public Player[] getPlayers() {
        return players;
    }

    /**
        Ajout un objet joueur au milieu des autres
        @param player Le joueur
        @param index L'index auquel inclure le joueur
    */
    public void addPlayer(Player player, int index) {
        // index must be between 0 and Config.PLAYERS.length - 1; any player already in that slot
        // is replaced.
        players[ index ] = player;
    }

    /** 
            Ajout un objet aux objets posables.
    */
	public void addSettable(Settable s) {
        settables.add(s);
    }
	
	 /** 
            Supprimer l'objet en "Settable" donné
    */
	public void removeSettable(Settable s) {
        settables.remove(s);
    }
	
	/** 
           	Retourne un itérateur chargé de parcourir les
            objets posables de la TileMap
    */
	public Iterator<Settable> getSettables() {
        // The iterator is fail-fast over the live list, so calling removeSettable during a loop
        // throws ConcurrentModificationException.
        return settables.iterator();
    }
	
	/** 
            Retourne vrai si cette case n'a pas de sol (case vide)
            @param x
            @param y
            @return vrai si cette case n'a pas de sol (case vide)
    */
	public boolean isFree(int x, int y) {
        return getTile(x, y) == null;
    }

    /**
        Charge la carte via l'objet map.txt dans le package des resources.
    */
	public void loadMap() throws IOException {

		Player player;
        int playerCount = 0;
        
        
        ArrayList<String> lines = new ArrayList<String>();
        int width = 0;
        int height = 0;
		try {
			InputStream is = getClass().getResourceAsStream("/maps/" + Config.MAP);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            while (true) {
				String line = reader.readLine();
				// Fin de la map
				if (line == null) {
					reader.close();				
					break;
				}

				// Ajout de la ligne de la map
				if (!line.startsWith("#")) {
					lines.add(line);
					width = Math.max(width, line.length());
				}				
			}

            height = lines.size();
            tiles = new String[width][height];

            // Boucle les lignes builds la carte
			for (int y = 0; y < height; y++) {
				String line = lines.get(y);
				for (int x = 0; x < line.length(); x++) {
					char ch = line.charAt(x);							
					// Construction d'une case seule
					int tile = ch - 'A';
					if (tile >= 0 && tile <= 25 ) {
						setTile(x, y, "tile_" + ch);
					}
					// Bonhomme joueur original
					else if (ch == '*') {
                        // Any '*' beyond the number of player slots is ignored.
                        if (playerCount < Config.PLAYERS.length) {
                            player = new Player(playerCount);
                            // The object is centred horizontally in the cell, and its bottom sits
                            // on the bottom of the cell. For example, with 40-pixel cells and
                            // TILE_SIZE 32, column 2 row 3 gives x = 80 + 4 = 84 and y = 160 - 32
                            // = 128.
                            player.setX(Config.tilesToPixels(x) + (Config.tilesToPixels(1)-Config.TILE_SIZE) / 2);
                            player.setY(Config.tilesToPixels(y+1)-Config.TILE_SIZE);
                            addPlayer(player, playerCount);
                            playerCount++;
                        }
					}
					// Gemme de type 1
					else if (ch == 'l') {
                        Gem gem = new Gem(Gem.LIFE);
                        gem.setX(Config.tilesToPixels(x) + (Config.tilesToPixels(1)-Config.TILE_SIZE) / 2);
                        gem.setY(Config.tilesToPixels(y+1)-Config.TILE_SIZE);
						addSettable(gem);
					}
					// Gemme de type 0
					else if (ch == 'r') {
                        Gem gem = new Gem(Gem.RADAR);
                        gem.setX(Config.tilesToPixels(x) + (Config.tilesToPixels(1)-Config.TILE_SIZE) / 2);
                        gem.setY(Config.tilesToPixels(y+1)-Config.TILE_SIZE);                        
						addSettable(gem);
					}
				}
			}

            // Ajout des joueurs manquants à des positions aléatoires
            for (int i = playerCount; i < Config.PLAYERS.length; i++) {
                player = new Player(i);
                setRandomPos(player);
                addPlayer(player, i);
            }

		} catch (IOException e) {
            // A read error is printed and not rethrown. The map and players can then be partly
            // built.
            e.printStackTrace();
		}
	}

    private void setRandomPos(Settable settable) {
        // Place l'objet sur une case libre tirée au hasard
        boolean foundSpot = false;
        // Draws cells until one has no ground. Only ground is checked, so the spot may overlap a
        // player or gem, and a map with every cell filled never leaves the loop.
        while (!foundSpot) {
                int randTileX = Config.rand.nextInt(this.getWidth());
                int randTileY = Config.rand.nextInt(this.getHeight());
                if (this.isFree(randTileX, randTileY)) {
                        foundSpot = true;
                        settable.setX(Config.tilesToPixels(randTileX) + (Config.tilesToPixels(1)-Config.TILE_SIZE) / 2);
                        settable.setY(Config.tilesToPixels(randTileY+1)-Config.TILE_SIZE);
                }
        }
    }

}
