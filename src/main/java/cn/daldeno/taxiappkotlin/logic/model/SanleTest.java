/*
 * Adds no members, so it behaves exactly like Advertise.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class SanleTest extends Advertise {
}
