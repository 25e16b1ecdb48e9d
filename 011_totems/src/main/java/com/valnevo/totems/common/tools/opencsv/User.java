package com.valnevo.totems.common.tools.opencsv;

import lombok.Data;

/**
 * Row bean of the CSV demo (testcsv).
 */
@Data
public class User {

    private String name;

    private String sex;

    private String age;

    private String email;
}
