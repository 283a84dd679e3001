/*
 * Holds two functions with the same input and output types, fixed at construction and returned
 * unchanged by the getters.
 */
package kd.wtc.wtpm.vo.suppleapply;

import java.util.function.Function;

/**
 * 一对同类型的函数，例如时间范围的开始日期函数和结束日期函数
 */
public class FunctionTuple<A, B> {

    /**第一个函数*/
    private final Function<A, B> f1;

    /**第二个函数*/
    private final Function<A, B> f2;

    /**
     * Neither argument is checked, so a null function is stored and later returned as null.
     */
    public FunctionTuple(Function<A, B> f1, Function<A, B> f2) {
        this.f1 = f1;
        this.f2 = f2;
    }

    public Function<A, B> getF1() {
        return f1;
    }

    public Function<A, B> getF2() {
        return f2;
    }
}
