package com.minolio.beans;

/**
 * 课程 (CurrList). Only named as a DAOS result, which no screen calls, so it reads no field.
 */
public class CurriculumBean {
}
