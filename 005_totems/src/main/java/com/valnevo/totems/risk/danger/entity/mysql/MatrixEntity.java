/*
 * Has no fields, so Lombok's equals treats any two instances as equal.
 */
package com.valnevo.totems.risk.danger.entity.mysql;

import lombok.Data;

@Data
public class MatrixEntity {
}
