/*
 * Exposes the wrapped source through SourceProvider and makes clone delegate to copyInternal.
 */
package unnamed;

public final class Wrapper extends BaseWrapper implements SourceProvider
{
    public Wrapper(Source source) {
        super(source);
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public Object clone() {
        return copyInternal();
    }
}
