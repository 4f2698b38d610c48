// Stand-in for the Play services task completion listener, under its shrunk name.
package c.b.a.b.g;

public interface d_2<T> {
    void a(h<T> task);
}
