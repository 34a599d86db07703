package com.nearme.utils.listdiff;

/**
 * 可协调{@link ListDiffer#diff}的执行顺序
 */
public interface ListDiffPolicy<T> {
  /**
   * 决定obverties的执行顺序
   * 默认顺序为Update,add,delete
   */
  PolicyKey[] getOrder();

  /**
   * 判断两个数据是否属于同一项
   */
  boolean areItemsSame(T oldItem, T newItem);

  /**
   * 判断两个数据的内容是否相同
   */
  boolean areContentsSame(T oldItem, T newItem);
}
