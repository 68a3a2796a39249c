package com.engine.data;

/**
 * An entry of a company report, kept in the local cache as it came. Nothing of it is read,
 * so it keeps no fields.
 */
public class CorporationReportInfo
{
}
