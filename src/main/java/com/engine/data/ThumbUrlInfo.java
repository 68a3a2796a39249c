package com.engine.data;

/**
 * An entry of an album's thumbnail list. Nothing of it is read, so it keeps no fields.
 */
public class ThumbUrlInfo
{
}
