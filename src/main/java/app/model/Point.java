/*
 * Mutable pair of float coordinates with getters and setters; it defines no equals or hashCode, so
 * instances compare by identity.
 */
package app.model;

/**
 * A 2d point
 */

public class Point
{
    public float x;
    public float y;

    public Point()
    {
    }

    public Point(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public void setY(float y)
    {
        this.y = y;
    }
}
