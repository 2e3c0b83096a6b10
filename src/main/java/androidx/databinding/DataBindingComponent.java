package androidx.databinding;

/** The component the data-binding compiler generates; the app's bindings use no adapters. */
public interface DataBindingComponent {
}
