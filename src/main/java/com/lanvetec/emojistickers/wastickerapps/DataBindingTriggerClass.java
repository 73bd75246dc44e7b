/*
 * Empty class with no members or behaviour.
 */
package com.lanvetec.emojistickers.wastickerapps;

public class DataBindingTriggerClass {
}
