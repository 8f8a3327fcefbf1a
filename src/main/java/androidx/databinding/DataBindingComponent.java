package androidx.databinding;

/**
 * The app's binding component, which the data binding compiler would generate: empty, as no
 * layout uses an instance binding adapter.
 */
public interface DataBindingComponent {
}
