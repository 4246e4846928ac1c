/*
 * Serves a list of DataNewWordItem objects as game questions. Each question is a per-index copy
 * with sound data fetched from DictEngine. The Context is held weakly, so once it is collected,
 * questions come back without sound. Subject and rule ID are always -1, other info is null, and
 * the game type is always 7.
 */
package com.dortevio.gameplatform.dataprovider.impl;

import android.content.Context;

import com.dortevio.DictEngine.DictEngine;
import com.dortevio.gameplatform.dataprovider.DataNewWordItem;
import com.dortevio.gameplatform.dataprovider.IQuestionDataProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewWordProviderImpl implements IQuestionDataProvider
{

    private ArrayList<DataNewWordItem> list;

    private WeakReference<Context> weakRef;

    public NewWordProviderImpl(Context cx, Object obj)
    {
        if (cx != null)
        {
            weakRef = new WeakReference<Context>(cx);
        }
        // Any object that is not an ArrayList leaves list null, so getCount returns 0 and every
        // getQuestion returns null; element types are not checked here.
        if (obj != null && obj instanceof ArrayList)
        {
            list = (ArrayList<DataNewWordItem>) obj;
        }
    }

    public int getSubject()
    {
        return -1;
    }

    public int getCount()
    {
        return list != null ? list.size() : 0;
    }

    public Object getQuestion(int index)
    {
        DataNewWordItem item = null;
        if (index >= 0 && index < getCount())
        {
            // Sound is set on this new DataNewWordItem, not on the list element; an out-of-range
            // index skips all of this and returns null.
            item = new DataNewWordItem(list.get(index));
            if (weakRef != null)
            {
                Context cx = weakRef.get();
                if (cx != null)
                {
                    Object[] objs = DictEngine.DictGetAllSoundInfo(cx, item.getDictID(), item.getWordID());
                    // objs[0] is taken as an Integer length and objs[1] as the byte array; sound
                    // is attached only when the length is positive and the array is present.
                    if (objs != null && objs.length >= 2)
                    {
                        Object len = objs[0];
                        Object value = objs[1];
                        int nlen = 0;
                        if (len != null)
                        {
                            nlen = (Integer) len;
                        }
                        if (nlen > 0 && value != null)
                        {
                            item.setSoundData(copyByteBufferData((byte[]) value));
                        }
                    }
                }
            }
        }
        return item;
    }

    /**
     * Returns a new array holding the same bytes, or null when value is null or empty, so the item
     * never shares the engine's array.
     */
    protected byte[] copyByteBufferData(byte[] value)
    {
        byte[] byteBuffer = null;
        if (value != null)
        {
            int size = value.length;
            if (size > 0)
            {
                byteBuffer = new byte[size];
                if (byteBuffer != null)
                {
                    System.arraycopy(value, 0, byteBuffer, 0, size);
                }
            }
        }
        return byteBuffer;
    }

    public int getRuleID(int index)
    {
        return -1;
    }

    public int getGameType()
    {
        return 7;
    }

    public Object getOtherInfo()
    {
        return null;

    }

    /**
     * Nothing is released here; the list and context references stay in place.
     */
    public void freeMemory()
    {
    }
}
