/*
 * Plain holder for a tile column and row on the map grid.
 */
package obsaren;

public class GridPoint
{
	public int tileX;
	public int tileY;
}
