/*
 * BaseBean subclass with no members of its own, only the inherited ones.
 */
package cn.edu.zalvedor.axx.model.homebean;

public class EightBean extends BaseBean {

}
