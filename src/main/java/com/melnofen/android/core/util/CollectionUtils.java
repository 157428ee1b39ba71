package com.melnofen.android.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils
{

  public static <K, V> KeyValuePair<K, V> pair(K key, V value)
  {
    return new KeyValuePair<K, V>(key, value);
  }

  /**
   * Provides create of empty list.
   *
   * @return A new instance of list.
   */
  public static <K> List<K> newList()
  {
    return new ArrayList<K>();
  }

  /**
   * Provides create of empty list of list.
   *
   * @return A new instance of list of list.
   */
  public static <K, L> Map<K, L> newMap()
  {
    return new HashMap<K, L>();
  }

  public static <K> List<List<K>> newListOfLists()
  {
    return new ArrayList<List<K>>();
  }


  /**
   * A list  contains items given as parameters.
   *
   * @param items - list items
   * @return A new instance of list.
   */
  public static <K, E extends K> List<K> listOf(E... items)
  {
    // Copies into an ArrayList so the result can grow, unlike the fixed-size Arrays.asList view.
    return new ArrayList<K>(Arrays.asList(items));
  }

  /**
   * Provides create of empty set.
   *
   * @return A new instance of set.
   */
  public static <K> Set<K> newSet()
  {
    return new HashSet<K>();
  }

  /**
   * To create a map from given key-value pairs.
   *
   * @param pairs - pairs to create map from.
   * @return A new map intance containing given pairs.
   */
  public static <K, L> Map<K, L> toMap(KeyValuePair<? extends K, ? extends L>... pairs)
  {
    Map<K, L> map = new HashMap<K, L>();
    for(KeyValuePair<? extends K, ? extends L> pair : pairs)
    {
      // Null pairs are skipped; a repeated key keeps the value of the last pair.
      if(pair != null)
      {
        map.put(pair.getKey(), pair.getValue());
      }
    }
    return map;
  }
  
  /**
   * Null counts as empty, so callers need no separate null check.
   */
  public static boolean isEmpty(Collection<?> collection)
  {
    return collection == null || collection.isEmpty();
  }

  public static boolean isNotEmpty(Collection<?> collection)
  {
    return !isEmpty(collection);
  }

  public static boolean isEmpty(Object[] array)
  {
    return array == null || array.length == 0;
  }

  public static boolean isNotEmpty(Object[] array)
  {
    return !isEmpty(array);
  }

  public static int sizeOf(Collection<?> collection)
  {
    // A null collection has size 0.
    return collection == null ? 0 : collection.size();
  }

  public static boolean containsString(String[] params, String value)
  {
    boolean found = false;
    for(int i = 0; i < params.length; i++)
    {
      if(params[i].equals(value))
      {
        found = true;
        break;
      }
    }

    return found;
  }

  /**
   * A null list and an empty list count as equal; two non-empty lists are compared with
   * List.equals.
   */
  public static boolean areEqual(List first, List second)
  {
    if((isEmpty(first)) && (isNotEmpty(second))) return false;

    if((isNotEmpty(first)) && (isEmpty(second))) return false;

    if(isNotEmpty(first) && isNotEmpty(second)) return first.equals(second);

    return true;
  }
  
  
  /**
   * Immutable pair whose equality compares both key and value, either of which may be null.
   */
  public static final class KeyValuePair<K, V>
  {
    private final K key;
    private final V value;

    public KeyValuePair(K key, V value)
    {
      this.key = key;
      this.value = value;
    }

    public K getKey()
    {
      return key;
    }

    public V getValue()
    {
      return value;
    }


    @Override
    public boolean equals(Object o)
    {
      if(this == o)
      {
        return true;
      }

      if(!(o instanceof KeyValuePair))
      {
        return false;
      }
      
      KeyValuePair other;
      try
      {
        other = (KeyValuePair)o;
      } catch (ClassCastException cex)
      {
        return false;
      }

      // Two null keys are equal; values follow the same rule below.
      if(key != null)
      {
        if(!key.equals(other.key))
        {
          return false;
        }
      }
      else if(other.key != null)
      {
        return false;
      }

      if(value != null)
      {
        if(!value.equals(other.value))
        {
          return false;
        }
      }
      else if(other.value != null)
      {
        return false;
      }

      return true;
    }

  }
}
