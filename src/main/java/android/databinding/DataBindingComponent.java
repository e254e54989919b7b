package android.databinding;

/**
 * Written in place of the class the data binding compiler generates. Empty because the app
 * declares no instance binding adapters.
 */
public interface DataBindingComponent {
}
