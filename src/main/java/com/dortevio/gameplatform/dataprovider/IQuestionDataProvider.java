/*
 * Questions and rule IDs are read by index; getQuestion returns Object, so callers cast to the
 * item type.
 */
package com.dortevio.gameplatform.dataprovider;

/**
 * Hands a game its questions.
 */
public interface IQuestionDataProvider
{
    int getSubject();

    int getCount();

    Object getQuestion(int index);

    int getRuleID(int index);

    int getGameType();

    Object getOtherInfo();

    void freeMemory();
}
