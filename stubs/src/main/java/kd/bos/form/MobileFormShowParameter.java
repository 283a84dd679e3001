// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
