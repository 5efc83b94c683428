package app.model;

/**
 * Time range defined by a start and an end
 */
public class TimeRange
{
    public final long start;
    public final long end;

    /**
     * Both values are stored as given. Nothing checks that start is not after end.
     */
    public TimeRange(long start, long end)
    {
        this.start = start;
        this.end = end;
    }

    public long getEnd()
    {
        return end;
    }

    public long getStart()
    {
        return start;
    }
}
