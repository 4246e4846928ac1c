/*
 * Pairs a dictionary ID and a word ID with optional sound bytes, which stay null until
 * setSoundData is called.
 */
package com.dortevio.gameplatform.dataprovider;

/**
 * A new word of a dictionary, with its sound once loaded.
 */
public class DataNewWordItem
{
    private int dictID;

    private int wordID;

    private byte[] soundData;

    public DataNewWordItem(int dictID, int wordID)
    {
        this.dictID = dictID;
        this.wordID = wordID;
    }

    public DataNewWordItem(DataNewWordItem item)
    {
        this(item.dictID, item.wordID);
        // The copy holds the same sound array rather than a clone, so changing its bytes changes
        // them in both items.
        soundData = item.soundData;
    }

    public int getDictID()
    {
        return dictID;
    }

    public int getWordID()
    {
        return wordID;
    }

    public byte[] getSoundData()
    {
        return soundData;
    }

    public void setSoundData(byte[] soundData)
    {
        this.soundData = soundData;
    }
}
