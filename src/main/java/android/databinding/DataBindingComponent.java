package android.databinding;

/**
 * What the data binding compiler generates (it needs Gradle): the app binds no adapters, so empty.
 */
public interface DataBindingComponent {
}
