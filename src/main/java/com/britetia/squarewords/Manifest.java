/*
 * Holds the app's own permission name for receiving cloud messages.
 */
package com.britetia.squarewords;

public final class Manifest 
{
  public static final class permission 
  {
    public static final String C2D_MESSAGE = "com.britetia.squarewords.permission.C2D_MESSAGE";
  }
}
