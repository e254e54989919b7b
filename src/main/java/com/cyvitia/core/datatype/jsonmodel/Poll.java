/*
 * Poll content extending ContentEntryBase, with an Answers class that has no fields.
 */
package com.cyvitia.core.datatype.jsonmodel;

public class Poll extends ContentEntryBase{
    public static class Answers{

    }
}
