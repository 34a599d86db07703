/*
 * Serializable payload type with no fields, carried as the data of the response wrapper in this
 * package.
 */
package com.nearme.domain.rsp;

import java.io.Serializable;

public class IndexRspVo implements Serializable {

    private static final long serialVersionUID = -1L;

}
