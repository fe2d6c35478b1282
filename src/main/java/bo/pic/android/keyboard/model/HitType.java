/*
 * Three hit kinds; ordinals run from 0 for LINK to 2 for LIBRARY.
 */
package bo.pic.android.keyboard.model;

public enum HitType {
  LINK, GIF, LIBRARY
}
