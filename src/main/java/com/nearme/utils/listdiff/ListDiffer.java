/*
 * Compares two lists through a ListDiffPolicy and reports the differences to a ListDiffCallback.
 * diff first runs computeDiff, which sorts the items into lists keyed by PolicyKey. dispatchDiff
 * then walks those keys in the order the policy's getOrder returns and fires one callback per
 * item, or per pair for updates. The policy is fixed at construction, and the no-argument
 * constructor uses DefaultListDiffPolicy.
 */
package com.nearme.utils.listdiff;

import com.nearme.common.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供diff两个集合的方法
 * diff完成后会向传入的callback发送结果
 */
public final class ListDiffer<T> {

  private ListDiffPolicy<T> policy;

  public ListDiffer() {
    this.policy = new DefaultListDiffPolicy<T>();
  }

  public ListDiffer(ListDiffPolicy<T> policy) {
    this.policy = policy;
  }

  /**
   * 比较两个集合
   *
   * @param oldItems       比较操作前的集合
   * @param newItems       比较操作结束的集合
   * @param diffCallback 比较后的返回结果回调
   */
  public final void diff(final List<T> oldItems, List<T> newItems,
      ListDiffCallback<T> diffCallback) {
    // Callbacks run synchronously on the calling thread, and only after the whole comparison has
    // finished.
    dispatchDiff(computeDiff(oldItems, newItems), diffCallback);
  }

  private Map<PolicyKey, List<T>> computeDiff(final List<T> oldItems, final List<T> newItems) {
    Map<PolicyKey, List<T>> resultMap = new HashMap<>();
    // ADD holds the items found only in oldItems and DELETE those found only in newItems, as the
    // callers read them; oldItems itself is left unchanged.

    if (ListUtils.isNullOrEmpty(oldItems)) {
      resultMap.put(PolicyKey.DELETE, newItems);
      return resultMap;
    } else if (ListUtils.isNullOrEmpty(newItems)) {
      resultMap.put(PolicyKey.ADD, oldItems);
      return resultMap;
    }

    List<T> updates = new ArrayList<>();
    List<T> adds;
    List<T> deletes = new ArrayList<>();
    // Working copy: each matched old item is removed from it, so an old item pairs with at most
    // one new item, and whatever is left over becomes ADD.
    List<T> remainingOld = new ArrayList<>(oldItems);

    for (int i = 0; i < newItems.size(); ++i) {
      T newItem = newItems.get(i);
      T oldItem = null;
      boolean isExist = false;
      // This is a linear scan for each new item, so the cost grows with the product of the two
      // sizes. Example with the default policy, old [A,B] and new [B,C]: B matches and UPDATE
      // becomes [B,B], C finds no match and goes to DELETE, and A remains and goes to ADD.
      for (int j = 0; j < remainingOld.size(); ++j) {
        oldItem = remainingOld.get(j);
        if (policy.areItemsSame(oldItem, newItem)) {
          isExist = true;
          if (!policy.areContentsSame(oldItem, newItem)) {
            // UPDATE is a flat list of pairs, old item then new item, which dispatchDiff reads
            // back two at a time.
            updates.add(oldItem);
            updates.add(newItem);
          }
          break;
        }
      }
      if (isExist) {
        remainingOld.remove(oldItem);
      } else {
        deletes.add(newItem);
      }
    }
    adds = remainingOld;
    resultMap.put(PolicyKey.ADD, adds);
    resultMap.put(PolicyKey.DELETE, deletes);
    resultMap.put(PolicyKey.UPDATE, updates);
    return resultMap;
  }

  private void dispatchDiff(Map<PolicyKey, List<T>> resultMap, ListDiffCallback<T> diffCallback) {
    //首先通过getOrder方法得到obverties的执行顺序，之后按照方法内规定的key顺序执行回调
    PolicyKey[] policyKeys = policy.getOrder();
    for (int i = 0; i < PolicyKey.values().length; ++i) {
      PolicyKey key = policyKeys[i];
      // Keys that are missing from the map, or that hold a null or empty list, fire no callbacks.
      if (!resultMap.containsKey(key)) {
        continue;
      }
      List<T> resultList = resultMap.get(key);
      if (resultList == null || resultList.size() <= 0) {
        continue;
      }
      switch (key) {
        case ADD:
          for (T item : resultList) {
            diffCallback.onAdded(item);
          }
          break;
        case DELETE:
          for (T item : resultList) {
            diffCallback.onDeleted(item);
          }
          break;
        case UPDATE:
          for (int k = 0; k < resultList.size(); k++) {
            // k is advanced inside the call, so [o1,n1,o2,n2] gives onUpdated(o1,n1) and then
            // onUpdated(o2,n2).
            diffCallback.onUpdated(resultList.get(k++), resultList.get(k));
          }
          break;
        default:
          break;
      }
    }
  }
}
