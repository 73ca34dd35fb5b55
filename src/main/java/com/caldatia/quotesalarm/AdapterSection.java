package com.caldatia.quotesalarm;

/**
 * A data structure to hold the items of one group.
 * It keeps the label of the section for use as a header row.
 *
 * @param <T> type of the elements displayed by the container view.
 */
public final class AdapterSection<T>
{
    String title;
    T[] items;

    /**
     * Initializes the section.
     * @param title the title of this section.
     * @param items the items belonging to this section.
     */
    public AdapterSection(String title, T[] items)
    {
        // A null title becomes "", so equals() can call title.equals() without a null check.
        this.title = title == null ? "" : title;
        this.items = items;
    }

    /**
     * @return the number of rows needed to display this section,
     * including the header row.
     */
    public final int getRowCount()
    {
        // The header row is always counted, so null items still give one row.
        return this.items == null ? 1 : this.items.length + 1;
    }

    /**
     * Sections are equal by title alone, which addSection relies on to replace one.
     */
    @Override
    public final boolean equals(Object other)
    {
        if (other == null || !(other instanceof AdapterSection)) return false;
        return ((AdapterSection) other).title.equals(this.title);
    }
}
