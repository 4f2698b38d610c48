// Stand-in for the Play services task success listener, under its shrunk name.
package c.b.a.b.g;

public interface f<T> {
    void c(T result);
}
