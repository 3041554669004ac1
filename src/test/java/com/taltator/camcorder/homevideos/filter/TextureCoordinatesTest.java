/*
 * Checks TextureCoordinates.forRotation as a table of four corners. NORMAL maps each corner to
 * itself. Each further Rotation value is the previous one turned a quarter clockwise, so every
 * case is derived from the one before. A single flip mirrors x or y, and both flips match the
 * rotation two steps on.
 */
package com.taltator.camcorder.homevideos.filter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TextureCoordinatesTest {

  /**
   * Declaration order matters: neighbouring values must be successive quarter turns.
   */
  private static final Rotation[] TURNS = Rotation.values();

  @Test
  public void eachRotationTurnsTheSourceAFurtherQuarterClockwise() {
    // Corners bottom-left, bottom-right, top-left, top-right: unturned, each shows its own place.
    assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 1, 1}, coords(Rotation.NORMAL, false, false), 0f);
    // The corner before each one going clockwise: BL <- BR, BR <- TR, TL <- BL, TR <- TL.
    int[] before = {1, 3, 0, 2};
    // For the first turn, NORMAL's {0,0,1,0,0,1,1,1} must become {1,0,1,1,0,0,0,1}.
    for (int turn = 1; turn < TURNS.length; turn++) {
      float[] previous = coords(TURNS[turn - 1], false, false);
      float[] expected = new float[8];
      for (int corner = 0; corner < 4; corner++) {
        expected[2 * corner] = previous[2 * before[corner]];
        expected[2 * corner + 1] = previous[2 * before[corner] + 1];
      }
      assertArrayEquals(TURNS[turn].name(), expected, coords(TURNS[turn], false, false), 0f);
    }
  }

  @Test
  public void flipsMirrorOneAxisAndBothMakeAHalfTurn() {
    for (int turn = 0; turn < TURNS.length; turn++) {
      float[] plain = coords(TURNS[turn], false, false);
      float[] horizontal = coords(TURNS[turn], true, false);
      float[] vertical = coords(TURNS[turn], false, true);
      for (int i = 0; i < 8; i += 2) {
        // A horizontal flip maps x to 1 - x, and a vertical flip maps y to 1 - y, in every corner.
        assertArrayEquals(new float[] {1 - plain[i], plain[i + 1]}, new float[] {horizontal[i], horizontal[i + 1]}, 0f);
        assertArrayEquals(new float[] {plain[i], 1 - plain[i + 1]}, new float[] {vertical[i], vertical[i + 1]}, 0f);
      }
      // The modulo 4 assumes Rotation has exactly four values.
      assertArrayEquals(coords(TURNS[(turn + 2) % 4], false, false), coords(TURNS[turn], true, true), 0f);
    }
  }

  private static float[] coords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    return TextureCoordinates.forRotation(rotation, flipHorizontal, flipVertical);
  }
}
