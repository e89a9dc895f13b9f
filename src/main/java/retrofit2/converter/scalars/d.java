package retrofit2.converter.scalars;

import retrofit2.internal.EverythingIsNonNull;

// Marker type carrying the package's non-null default.
@EverythingIsNonNull
interface d {
}
