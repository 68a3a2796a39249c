package com.engine.data;

/**
 * The icon of an InfluencerInfo. Nothing of it is read, so it keeps no fields.
 */
public class InfluencerIcon
{
}
