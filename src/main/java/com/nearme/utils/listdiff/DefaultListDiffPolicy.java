/*
 * Default policy: callbacks run as UPDATE, ADD, DELETE; items match by Objects.equal, and contents
 * never count as the same, so every match is reported as updated.
 */
package com.nearme.utils.listdiff;

import com.nearme.common.lib.utils.Objects;

public class DefaultListDiffPolicy<T> implements ListDiffPolicy<T> {

  @Override
  public PolicyKey[] getOrder() {
    return new PolicyKey[] {
      PolicyKey.UPDATE, PolicyKey.ADD, PolicyKey.DELETE
    };
  }

  @Override
  public boolean areItemsSame(T oldItem, T newItem) {
    return Objects.equal(oldItem, newItem);
  }

  @Override
  public boolean areContentsSame(T oldItem, T newItem) {
    return false;
  }
}
