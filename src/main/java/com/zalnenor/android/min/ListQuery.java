package com.zalnenor.android.min;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Query builder for lists, using language-like semantics (anyMatch etc).
 */
public final class ListQuery {
  public final List items;

  /**
   * Wraps the list without copying, so later changes to it show through.
   */
  public ListQuery(List list) {
    items = list;
  }

  /**
   * Create a ListQuery from the given list.
   * 
   * @param list The list to wrap. Null will be treated as empty.
   * @return A ListQuery wrapping the given list.
   */
  public static ListQuery of(List list) {
    return new ListQuery(list == null ? new ArrayList<>() : list);
  }

  /**
   * Check if any entry in the list matches the given condition.
   * 
   * @param condition The condition to check for.
   * @return True if any entry in the list matches the condition.
   */
  public final boolean anyMatch(Condition condition) {
    // Tests the condition on every item without stopping early. An empty list gives false.
    ListQuery map = this.map((value) -> Boolean.valueOf(condition.test(value)));
    Reducer or = (BinaryOp) (left, right) -> (Boolean) right || (Boolean) left;
    Object result = Boolean.valueOf(false);
    for (Object value : map.items) {
      result = or.apply(result, value);
    }
    return ((Boolean) result).booleanValue();
  }

  /**
   * Filter the list using the given condition.
   * 
   * @param condition The condition to filter by.
   * @return A new list query containing only entries matching the condition.
   */
  public final ListQuery filter(Condition condition) {
    // Returns a new list; the original is untouched and order is kept.
    ArrayList filtered = new ArrayList();
    for (Object item : items) {
      if (condition.test(item)) {
        filtered.add(item);
      }
    }
    return new ListQuery(filtered);
  }

  /**
   * Map the list to a new list using the given mapper.
   * 
   * @param mapper The mapper to apply to each entry.
   * @return A new list query containing the mapped values.
   */
  public final ListQuery map(Mapper mapper) {
    // One output per input, in order, including null results.
    ArrayList mapped = new ArrayList(items.size());
    for (Object item : items) {
      mapped.add(mapper.apply(item));
    }
    return new ListQuery(mapped);
  }

  /**
   * Sort the list using the given comparators.
   * 
   * @param comparators The comparators to sort by.
   * @return A new list query containing the sorted values.
   */
  public final ListQuery sorted(Comparator... comparators) {
    // Sorts a copy so the wrapped list keeps its order.
    ArrayList sorted = new ArrayList(items);
    // Comparators apply in order, and the first non-zero result decides. With none given, all
    // items compare equal, and the stable sort keeps the original order.
    Collections.sort(sorted, (a, b) -> {
      int result = 0;
      for (Comparator comparator : comparators) {
        result = comparator.compare(a, b);
        if (result != 0) {
          break;
        }
      }
      return result;
    });
    return new ListQuery(sorted);
  }

  /**
   * Get the first entry in the list, or null if the list is empty.
   * 
   * @return The first entry in the list, or null if the list is empty.
   */
  public final Object first() {
    // A null result can also mean the first item is null.
    if (items.isEmpty()) {
      return null;
    }
    return items.get(0);
  }
}
