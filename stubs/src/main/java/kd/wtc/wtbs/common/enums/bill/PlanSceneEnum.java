// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.enums.bill;

public enum PlanSceneEnum {
    AD
}
