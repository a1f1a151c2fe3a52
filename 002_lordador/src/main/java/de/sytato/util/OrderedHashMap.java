package de.sytato.util;

import java.util.LinkedHashMap;

/**
 * A HashMap that keeps its keys in insertion order.
 */
public class OrderedHashMap extends LinkedHashMap
{
}
