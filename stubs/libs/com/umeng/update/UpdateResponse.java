/*
 * Stand-in for Umeng's update description (com.umeng.update.UpdateResponse), which no package
 * registry serves. The stand-in update service never has an update, so this carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
