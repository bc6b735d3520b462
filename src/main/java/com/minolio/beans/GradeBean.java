package com.minolio.beans;

/**
 * 年级 (GradeList). Only named as a DAOS result, which no screen calls, so it reads no field.
 */
public class GradeBean {
}
